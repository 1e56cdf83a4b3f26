/*
 * Handles taps on document rows. Outside selection mode it opens the local file or asks to
 * download it; inside selection mode it toggles the row's tick.
 */
package com.beltarel.base.ui.document;

import android.view.View;
import android.widget.AdapterView;

import com.beltarel.base.util.device.FileOpenUtil;

import java.io.File;

class DocumentItemClickListener implements AdapterView.OnItemClickListener {
	final DocumentFragment fragment;

	DocumentItemClickListener(DocumentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (fragment.actionMode == null) {
			File file = new File(fragment.attachments.get(position).getUpload().getFileUri());
	        // Opens the file only when the stored URI names an existing regular file. A missing
	        // file or a directory leads to the download prompt instead.
	        if (file.exists()&&file.isFile()) {
	        	FileOpenUtil.openFile(fragment.getActivity(), fragment.attachments.get(position).getUpload().getFileType(), file);
	        } else {
	        	fragment.confirmDownload(position);
	        }
		} else {
			// place/remove a tick
			fragment.setItemSelected(position, !fragment.adapter.isSelected(position));
		}
	}

}
