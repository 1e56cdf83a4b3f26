/*
 * Opens the single-contact map screen for the fragment's current contact. The contact is converted
 * with ContactItemEntity.fromContact and passed along with the fragment's baseInfo and the fixed
 * value 14.
 */
package com.beltarel.base.ui.contacts;

import android.view.View;

import com.beltarel.base.adapter.entity.ContactItemEntity;
import com.beltarel.base.ui.map.MapOneFragmentAcitivity;

class ShowContactMapClickListener implements View.OnClickListener
{
    ShowContactMapClickListener(ContactInfoFragment fragment)
    {
        this.fragment = fragment;
    }
    final ContactInfoFragment fragment;
    @Override
    public void onClick(View v)
    {
        MapOneFragmentAcitivity.startWithContact(fragment.getActivity(), Integer.valueOf(14), ContactItemEntity.fromContact(fragment.contact), fragment.baseInfo);
    }
}
