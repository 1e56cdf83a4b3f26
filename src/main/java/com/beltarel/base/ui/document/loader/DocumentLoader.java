package com.beltarel.base.ui.document.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.entity.Attachment;
import com.beltarel.base.entity.Upload;
import com.beltarel.base.provider.tables.AttachmentTable;
import com.beltarel.base.provider.tables.EntityTable;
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
		StringBuilder selection = new StringBuilder("delete_flag=0");
		List<String> args = new ArrayList<String>();
		Integer id = fragment.getDocumentId();
		Integer type = fragment.getDocumentType();
		if (id != null && id.intValue() != 0 && type != null && type.intValue() != 0) {
			selection.append(" and attachable_type=? and attachable_id=?");
			args.add(String.valueOf(type.intValue()));
			args.add(String.valueOf(id.intValue()));
		}
		List<Attachment> attachments = query(AttachmentTable.INSTANCE, selection.toString(),
				args.toArray(new String[args.size()]), "create_at desc");
		List result = new ArrayList();
		String lastLabel = null;
		for (Attachment attachment : attachments) {
			List uploads = query(UploadTable.INSTANCE, "id=?",
					new String[] {String.valueOf(attachment.getUploadId())}, null);
			// A row whose upload is gone has no file to show.
			if (uploads.isEmpty()) {
				continue;
			}
			attachment.setUpload((Upload) uploads.get(0));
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

	/** The rows of table that match selection with its arguments, in the given order. */
	private List query(EntityTable table, String selection, String[] args, String order) {
		List rows = new ArrayList();
		Cursor cursor = getContext().getContentResolver().query(table.getContentUri(), null,
				selection, args, order);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					rows.add(table.fromCursor(cursor));
				}
			} finally {
				cursor.close();
			}
		}
		return rows;
	}
}
