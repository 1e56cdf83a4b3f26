/*
 * Applies the contact-kind choice to the fragment's filter map, which ContactListLoader reads.
 * Item 0 removes the contact key, so both kinds are loaded; any other item stores its index as an
 * Integer.
 */
package com.beltarel.base.ui.contacts;

import android.content.DialogInterface;

class ContactFilterClickListener implements DialogInterface.OnClickListener
{
    ContactFilterClickListener(ContactFragment fragment)
    {
        this.fragment = fragment;
    }

    final ContactFragment fragment;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (which == 0)
        {
            fragment.filters.remove("contact");
        } else
        {
            fragment.filters.put("contact", which);
        }
    }
}
