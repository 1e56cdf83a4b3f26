package com.beltarel.base.ui.document.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.entity.Attachment;
import com.beltarel.base.entity.Upload;
import com.beltarel.base.provider.call.AttachmentProvider;
import com.beltarel.base.provider.tables.AttachmentTable;
import com.beltarel.base.provider.tables.UploadTable;
import com.beltarel.base.ui.document.DocumentFragment;
import com.beltarel.base.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the attachments of the fragment's record, newest first, each with its Upload, and puts a
 * header row (id 0, label in tempDescString) before each day. Without a record it loads every
 * attachment.
 */
public class DocumentLoader extends AsyncTaskLoader<List> {

	private DocumentFragment fragment;

	public DocumentLoader(Context context, DocumentFragment fragment) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	@Override
	public List loadInBackground() {
		return loadDocuments();
	}

	@SuppressWarnings("unchecked")
	public List loadDocuments() {
		AttachmentProvider provider = new AttachmentProvider(getContext());
		StringBuilder selection = new StringBuilder("delete_flag=0");
		Integer id = fragment.getDocumentId();
		Integer type = fragment.getDocumentType();
		if (id != null && id.intValue() != 0 && type != null && type.intValue() != 0) {
			selection.append(" and attachable_type=").append(type.intValue());
			selection.append(" and attachable_id=").append(id.intValue());
		}
		List<Attachment> attachments = provider.findAttachments(AttachmentTable.INSTANCE,
				selection.toString(), "create_at desc", null);
		List result = new ArrayList();
		String lastLabel = null;
		for (Attachment attachment : attachments) {
			Upload upload = (Upload) provider.getOne(UploadTable.INSTANCE, "id=" + attachment.getUploadId());
			// A row whose upload is gone has no file to show.
			if (upload == null) {
				continue;
			}
			attachment.setUpload(upload);
			String label = DateUtil.formatRelativeDate(getContext(), attachment.getCreate_time());
			if (!label.equals(lastLabel)) {
				Attachment header = new Attachment();
				header.setId(0);
				header.setTempDescString(label);
				result.add(header);
				lastLabel = label;
			}
			result.add(attachment);
		}
		return result;
	}
}
