/*
 * Confirm handler for deleting the selected attachments. It deletes the attachment behind each
 * checked row through AttachmentProvider, reloads the document list, then closes the selection
 * mode and the dialog.
 */
package com.beltarel.base.ui.document;

import android.content.DialogInterface;

import com.actionbarsherlock.view.ActionMode;
import com.beltarel.base.provider.call.AttachmentProvider;
import com.beltarel.base.util.ConsoleLogger;

import java.util.List;

class DeleteSelectedListener implements DialogInterface.OnClickListener {
	private final ActionMode actionMode;
	final DocumentFragment fragment;

	DeleteSelectedListener(DocumentFragment fragment, ActionMode actionMode) {
		this.fragment = fragment;
		this.actionMode = actionMode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// get checked item positions
		List<Integer> positions = fragment.adapter.getSelectedPositions();

		// Each selected position indexes fragment.attachments as the list stood when the dialog
		// was confirmed. An empty selection skips the loop but still reloads.
		for (int i = positions.size() - 1; i >= 0; i--) {
			new AttachmentProvider(fragment.getActivity()).deleteAttachment(fragment.attachments.get(positions.get(i)));
			ConsoleLogger.logString("DocumentFragment", "upload deleted");
		}

		// find documents again
		fragment.getLoaderManager().restartLoader(0, null, fragment);

		actionMode.finish();

		dialog.dismiss();
	}
}
