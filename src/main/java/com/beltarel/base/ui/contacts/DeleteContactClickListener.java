/*
 * Confirms removing a contact from a deal. The stored contact is unlinked from the fragment's
 * dealId through the object returned by registerSyncReceiver. Loader 0 is then restarted with the
 * fragment as callbacks, so the list reloads.
 */
package com.beltarel.base.ui.contacts;

import android.content.DialogInterface;

import com.beltarel.base.adapter.entity.DealContact;

class DeleteContactClickListener implements DialogInterface.OnClickListener {
    final DealContactFragment fragment;

    DeleteContactClickListener(DealContactFragment fragment, DealContact adapterEntity) {
        this.fragment = fragment;
        this.adapterEntity = adapterEntity;
    }

    private final DealContact adapterEntity;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        fragment.registerSyncReceiver().unlinkContactFromDeal(adapterEntity, fragment.dealId);
        fragment.getLoaderManager().restartLoader(0, null, fragment);
    }
}
