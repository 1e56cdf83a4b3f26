/*
 * Keeps the views of one item_document row so AttachmentListAdapter.getView can store it in the
 * row's tag and refill a recycled row without new findViewById lookups.
 */
package com.beltarel.base.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class AttachmentViewHolder {
	// cache the metadata view by references:
	ImageView typeIcon;
	TextView nameView;
	TextView metadataView;
	ProgressBar progressBar;
	RelativeLayout statusLayout;
	ImageView arrowView ;
	final AttachmentListAdapter adapter;
	
    AttachmentViewHolder(AttachmentListAdapter adapter) {
            this.adapter = adapter;
    }
}
