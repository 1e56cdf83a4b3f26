/*
 * Click handler that looks up the province typed in the region field and opens address picker type
 * 2 for it.
 */
package com.beltarel.base.ui.leads;

import android.view.View;
import android.widget.Toast;

import com.beltarel.base.R;
import com.beltarel.base.data.ProvinceModel;

class ProvinceCheckClickListener implements  View.OnClickListener {
    final LeadEditActivity activity;
    
    ProvinceCheckClickListener(LeadEditActivity ref) {
        activity = ref;
    }

    @Override
    public void onClick(View v) {
        String text= activity.region.getText().toString().trim();
        boolean isNO =true;
        // Linear search over the loaded provinces: the first name equal to the trimmed text,
        // ignoring case, sets provinceIndex before the picker opens, since picker type 2 reads
        // provinces at that index; with no match the error toast is shown.
        for(int i=0;i<activity.provinces.size();i++){
            if(((ProvinceModel) activity.provinces.get(i)).getProvince().equalsIgnoreCase(text)){
                activity.provinceIndex = i;
                activity.showAddressPicker(2);
                isNO =false;
                break;
            }
        }
        if(isNO)
        Toast.makeText(activity, activity.getResources().getString(R.string.address_error_tip), Toast.LENGTH_SHORT).show();
        
    }
}
