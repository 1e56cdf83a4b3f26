/*
 * Handles a tap in the three-level address picker: pickerType 1 lists provinces, 2 the cities of
 * the current province, 3 the counties of the current city. Each province or city pick records its
 * index on LeadEditActivity, loads the next level's children from ContactProvider2 by father id,
 * caches them on the parent model, pre-fills the address with the first child and opens the next
 * picker level. A county pick instead writes the final address and starts an address search. The
 * dialog is dismissed after every tap.
 */
package com.beltarel.base.ui.leads;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.beltarel.base.data.AreaModel;
import com.beltarel.base.data.CityModel;
import com.beltarel.base.data.ProvinceModel;
import com.beltarel.base.provider.call.ContactProvider2;
import com.beltarel.base.provider.tables.AreaTable;
import com.beltarel.base.provider.tables.CityTable;

import java.util.List;

class RegionPickerItemClickListener implements AdapterView.OnItemClickListener {
    final LeadEditActivity activity;
    /**
     * 1, 2 or 3 for province, city or county; any other value only dismisses the dialog.
     */
    private final int pickerType;
    private final Dialog dialog;
    
    RegionPickerItemClickListener(LeadEditActivity ref, int pickerType, Dialog dialog) {
        activity = ref;
        this.pickerType = pickerType;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        if (pickerType == 1) {
            activity.provinceIndex = position;
            activity.region.setText(((ProvinceModel) activity.provinces.get(position)).getProvince());
            // The where clause is "father=" plus the province id, ordered by cityID, e.g. province
            // id 11 gives "father=11".
            List<CityModel> cityList = ContactProvider2.instance.queryList(CityTable.INSTANCE, "father=" + ((ProvinceModel) activity.provinces.get(position)).getProvinceId(), "cityID");
            if(cityList!=null && cityList.size()!=0){
                // basicInfoExpanded and contactInfoExpanded record whether a city and a county
                // level exist for the current pick, and are reset to false when a list comes back
                // empty.
                activity.basicInfoExpanded = true;
                ((ProvinceModel) activity.provinces.get(position)).setCity_list(cityList);
                // The first city becomes the default, so cityIndex 0 matches the pre-filled
                // address.
                activity.setAddressFromText(((ProvinceModel) activity.provinces.get(position)).getCity_list().get(0).getCity());
                activity.cityIndex = 0;
                List<AreaModel> areaList = ContactProvider2.instance.queryList(AreaTable.INSTANCE, "father=" + ((ProvinceModel) activity.provinces.get(position)).getCity_list().get(0).getCityId(), "areaID");
                if(areaList!=null && areaList.size()!=0){
                    activity.contactInfoExpanded = true;
                    ((ProvinceModel) activity.provinces.get(position)).getCity_list().get(0).setCounty_list(areaList);
                    // The address text is the city field's current text, a space, then the first
                    // county, e.g. "X" and "Y" give "X Y".
                    activity.setAddressFromText(activity.city.getText().toString()+" "+((ProvinceModel) activity.provinces.get(position)).getCity_list().get(0).getCounty_list().get(0).getArea());
                }else{
                    activity.street.setVoiceText("");
                    activity.contactInfoExpanded = false;
                }
                activity.showAddressPicker(2);
            }else{
                activity.city.setText("");
                activity.postalCode.setText("");
                activity.basicInfoExpanded = false;
                activity.contactInfoExpanded = false;
            }
            
        } else if (pickerType == 2) {
            activity.cityIndex = position;
            // Relies on provinceIndex and the city list cached by an earlier province pick;
            // showAddressPicker(3) runs whether or not counties were found.
            activity.setAddressFromText(((ProvinceModel) activity.provinces.get(activity.provinceIndex)).getCity_list().get(position).getCity());
            List<AreaModel> areaList = ContactProvider2.instance.queryList(AreaTable.INSTANCE, "father=" + ((ProvinceModel) activity.provinces.get(activity.provinceIndex)).getCity_list().get(position).getCityId(), "areaID");
            if(areaList!=null && areaList.size()!=0){
                activity.contactInfoExpanded = true;
                ((ProvinceModel) activity.provinces.get(activity.provinceIndex)).getCity_list().get(activity.cityIndex).setCounty_list(areaList);
                activity.setAddressFromText(activity.city.getText().toString()+" "+((ProvinceModel) activity.provinces.get(activity.provinceIndex)).getCity_list().get(activity.cityIndex).getCounty_list().get(0).getArea());
            }else{
                activity.street.setVoiceText("");
                activity.contactInfoExpanded = false;
            }
            
            activity.showAddressPicker(3);
        } else if (pickerType == 3) {
            // Reads the cached county list of the city at cityIndex and writes "city county" into
            // the address.
            activity.setAddressFromText(((ProvinceModel) activity.provinces.get(activity.provinceIndex)).getCity_list().get(activity.cityIndex).getCity() + " "+ ((ProvinceModel) activity.provinces.get(activity.provinceIndex)).getCity_list().get(activity.cityIndex).getCounty_list().get(position).getArea());
            // While this flag is true LeadAddressGeocodeListener skips fillAddress for geocode
            // results.
            activity.socialInfoExpanded = true;
            activity.searchAddress(activity.city.getText().toString(), activity.street.getText().toString());
        }
        
        
        dialog.dismiss();

    }
}
