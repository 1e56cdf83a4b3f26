/*
 * Dialog confirm handler that downloads one attachment through DocumentService. It passes the
 * upload's remote URL as the source and its local URI as the destination.
 */
package com.beltarel.base.ui.document;

import android.content.DialogInterface;

class DownloadClickListener implements DialogInterface.OnClickListener {
	final DocumentFragment fragment;
	/**
	 * Captured when the dialog is built and used at click time to index fragment.attachments.
	 */
	private final int position;

	DownloadClickListener(DocumentFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		DocumentService.downloadDocument(fragment.getActivity(), fragment.attachments.get(position).getUpload().getFileUrl(), fragment.attachments.get(position).getUpload().getFileUri());
	}
}
