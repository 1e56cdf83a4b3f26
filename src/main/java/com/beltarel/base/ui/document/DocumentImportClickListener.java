/*
 * Save handler for the import screen, reading all its input from fields of
 * DocumentImportFragmentActivity. An empty name only shows a toast. With actionCode 1 it copies
 * the source file into the destination folder, inserts a new Upload and a linked Attachment, and
 * starts the authorization check through DocumentAuthTool. With actionCode -1 it rewrites the
 * existing Upload and Attachment rows, found by uploadId and attachmentId, without copying
 * anything. Both branches close the activity; any other code does nothing.
 */
package com.beltarel.base.ui.document;

import android.view.View;
import android.widget.Toast;

import com.beltarel.base.BaseApplication;
import com.beltarel.base.R;
import com.beltarel.base.entity.Attachment;
import com.beltarel.base.entity.Upload;
import com.beltarel.base.provider.call.EntityQuery;
import com.beltarel.base.provider.tables.AttachmentTable;
import com.beltarel.base.provider.tables.UploadTable;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.device.Attachable;
import com.beltarel.base.util.device.FileTypeUtil;
import com.beltarel.base.util.device.FileUtils;

import java.io.File;
import java.io.IOException;

class DocumentImportClickListener implements View.OnClickListener {
	final DocumentImportFragmentActivity activity;

	DocumentImportClickListener(DocumentImportFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.nameEdit.getText().toString().equals("")) {
			Toast.makeText(activity, "文件名不能为空", Toast.LENGTH_LONG).show();
		} else {
			// new File throws only on a null path, which leaves file null and so skips the create
			// branch.
			File file = null;
			// get file
			try {
				file = new File(activity.documentContent);
			} catch (Exception e) {
			    e.printStackTrace();
			}
			
			//get filePath
			ConsoleLogger.logString("DocumentImportFragment", "filePath:"+activity.documentContent);
			
			//get fileType
			Attachable attachable = FileTypeUtil.createAttachable(activity.documentContent);
			
			if (file != null&&activity.actionCode == 1) {

				// create document
				Upload newDocument = new Upload();
				newDocument.setCreate_time(System.currentTimeMillis());
				newDocument.setUpdate_time(System.currentTimeMillis());
				// check for conflicting document name
				if (FileUtils.existsInDocuments(activity.destinationPath, FileUtils.getFileName(activity.nameEdit.getText().toString()))) {
					activity.nameConflictWarning.setText(String.format(activity.getResources().getString(R.string.name_conflict_warning_single), activity.documentName));
					// Nothing here resets nameConflict, so once set it stays true on the activity
					// and later clicks also take the "_copy" branch.
					activity.nameConflict = true;
				}

				// copy document to sdcard
				String newDocumentPath = activity.documentContent;
				ConsoleLogger.logString("DocumentImportFragment", activity.documentContent);
				try {
					if (activity.nameConflict) { // conflict, rename with "_copy"
						// Example: entering "report" for a source "a.pdf" gives "report_copy.pdf"
						// on a conflict and "report.pdf" otherwise.
						newDocumentPath = FileUtils.copyToDocuments(activity.documentContent, activity.destinationPath, activity.nameEdit.getText().toString() + "_copy." + FileUtils.getFileExtension(activity.documentContent));
					} else { // no conflict, copy file with same filename
						newDocumentPath = FileUtils.copyToDocuments(activity.documentContent, activity.destinationPath, activity.nameEdit.getText().toString() + "." + FileUtils.getFileExtension(activity.documentContent));
					}
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(activity, "文件导入失败", Toast.LENGTH_LONG).show();
					// A failed copy returns before any database row is written and leaves the
					// activity open.
					return;
				}
				// store document details in bean
				newDocument.setFileName(activity.nameEdit.getText().toString());
				newDocument.setFileSize(activity.fileSize);
				newDocument.setFileType((attachable.getTypeName()));
				newDocument.setFileUri(newDocumentPath);
				newDocument.setUserId(BaseApplication.instance.getUserId());
				
				// store details in database
				activity.database.insertUpload(newDocument);
				Attachment attachment = new Attachment();
				attachment.setAttachableId(activity.documentId);
				attachment.setAttachableType(activity.documentType);
				attachment.setCreate_time(System.currentTimeMillis());
				attachment.setUpdate_time(System.currentTimeMillis());
				attachment.setUserId(BaseApplication.instance.getUserId());
				attachment.setUploadId(newDocument.getId());
				activity.database.insertAttachment(attachment);
				// Created only for its constructor side effect, which starts the authorization
				// request for the new attachment.
				new DocumentAuthTool(activity, attachment);
				
				activity.finish(); // finished importing
			}else if(activity.actionCode == -1){
				ConsoleLogger.logString("DocumentImportFragment", "id-"+activity.documentId);		
				// Loads the existing upload by uploadId. In this branch the file is not copied, so
				// the stored URI stays the original source path.
				Upload upload = (Upload) new EntityQuery(activity.context)
				.getOne(UploadTable.INSTANCE,
						"id=" + activity.uploadId);
				// update document
				upload.setUpdate_time(System.currentTimeMillis());
				
				// check for conflicting document name
				if (FileUtils.existsInDocuments(activity.destinationPath, FileUtils.getFileNameWithoutExtension(activity.nameEdit.getText().toString()))) {
					activity.nameConflictWarning.setError(String.format(activity.getResources().getString(R.string.name_conflict_warning_single), activity.documentName));
					activity.nameConflict = true;
				} 

				// store document details in bean
				upload.setFileName(activity.nameEdit.getText().toString());
				upload.setFileSize(activity.fileSize);
				upload.setFileType((attachable.getTypeName()));
				upload.setFileUri(activity.documentContent);
				upload.setUserId(BaseApplication.instance.getUserId());
				activity.database.updateUpload(upload);
				// The existing attachment is loaded by attachmentId and relinked to the current
				// document and to the updated upload.
				Attachment attachment = (Attachment) activity.database.getOne(AttachmentTable.INSTANCE, "id="+activity.attachmentId);
				attachment.setAttachableId(activity.documentId);
				attachment.setAttachableType(activity.documentType);
				attachment.setUpdate_time(System.currentTimeMillis());
				attachment.setUserId(BaseApplication.instance.getUserId());
				attachment.setUploadId(upload.getId());
				activity.database.updateAttachment(attachment);
				
				activity.finish(); // finished importing
			}

		}
	}
}
