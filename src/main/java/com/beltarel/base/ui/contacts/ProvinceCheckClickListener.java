/*
 * Opens the city picker for the province typed into the region field. The trimmed text is
 * compared, ignoring case, with each province name in list order. The first match sets
 * provinceIndex and shows level 2; no match shows a short error toast.
 */
package com.beltarel.base.ui.contacts;

import android.view.View;
import android.widget.Toast;

import com.beltarel.base.R;
import com.beltarel.base.data.ProvinceModel;

class ProvinceCheckClickListener implements View.OnClickListener
{
    ProvinceCheckClickListener(ContactEditActivity activity)
    {
        this.activity = activity;
    }

    final ContactEditActivity activity;

    @Override
    public void onClick(View v)
    {
        String region = activity.et_region.getText().toString().trim();

        // Records whether any province matched, because the loop stops at the first hit.
        boolean handled = false;
        for (int i = 0; i < activity.provinces.size(); i++)
        {
            if (((ProvinceModel) activity.provinces.get(i)).getProvince().equalsIgnoreCase(region))
            {
                activity.provinceIndex = i;
                activity.showAddressPicker(2);
                handled = true;
                break;
            }
        }

        if (!handled)
        {
            Toast.makeText(activity, activity.getResources().getString(R.string.address_error_tip), Toast.LENGTH_SHORT).show();
        }
    }

}
