package com.beltarel.base.ui.document;

import android.content.Context;
import android.content.Intent;

/**
 * Watch for Intents to know when to change the document list
 */
class DocumentChangeReceiver extends android.content.BroadcastReceiver {
	final DocumentFragment fragment;

	DocumentChangeReceiver(DocumentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(fragment.adapter != null) {
			fragment.adapter.stopDownloading();
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
