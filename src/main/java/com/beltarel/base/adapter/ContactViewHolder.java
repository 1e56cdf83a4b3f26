/*
 * Caches a contact row's job and name views and is stored in the row's tag for reuse.
 */
package com.beltarel.base.adapter;

import android.widget.TextView;

class ContactViewHolder {
    final ContactPersonAdapter adapter;
    TextView jobView;
    TextView nameView;

    ContactViewHolder(ContactPersonAdapter adapter) {
        this.adapter = adapter;
    }
}
