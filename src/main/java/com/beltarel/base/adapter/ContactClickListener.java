/*
 * Opens the contact detail screen when a contact row is tapped. The item at the row's bound
 * position is converted with ContactItemEntity.fromContact and passed to
 * ContactDetailActivity.start along with the adapter's context.
 */
package com.beltarel.base.adapter;

import android.view.View;

import com.beltarel.base.adapter.entity.ContactItemEntity;
import com.beltarel.base.ui.contacts.ContactDetailActivity;

class ContactClickListener implements View.OnClickListener{
    final ContactPersonAdapter adapter;
    private final int position;

    ContactClickListener(ContactPersonAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ContactItemEntity itemEntity = ContactItemEntity.fromContact(adapter.items.get(position));
        ContactDetailActivity.start(adapter.context, itemEntity, ContactDetailActivity.class);
    }
}
