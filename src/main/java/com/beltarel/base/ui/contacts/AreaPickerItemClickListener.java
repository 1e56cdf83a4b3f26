/*
 * Handles a tap in the cascading address picker shown by ContactEditActivity. Mode 1 lists
 * provinces, mode 2 lists the chosen province's cities, and mode 3 lists the chosen city's
 * counties. Each pick stores the chosen index on the activity and writes the address text. Modes 1
 * and 2 also load the child rows whose father column equals the picked id, cache them on the
 * parent model and open the next level. Modes 2 and 3 rely on provinceIndex and cityIndex, and on
 * the lists cached by the earlier levels. The dialog is dismissed after every mode, including an
 * unknown one.
 */
package com.beltarel.base.ui.contacts;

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

class AreaPickerItemClickListener implements AdapterView.OnItemClickListener
{
    /**
     * The owning screen: this listener reads and writes its indexes, text fields and flags
     * directly.
     */
    final ContactEditActivity activity;
    /**
     * Picker level shown in this dialog, 1, 2 or 3; any other value only dismisses the dialog.
     */
    private final int mode;
    private final Dialog dialog;

    AreaPickerItemClickListener(ContactEditActivity activity, int mode, Dialog dialog)
    {
        this.activity = activity;
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (mode == 1)
        {
            activity.provinceIndex = position;
            activity.et_region.setText(((ProvinceModel) activity.provinces.get(position)).getProvince());

            // Cities are queried each time a province is picked, filtered by father and ordered by
            // cityID; for example, province id 11 gives the selection father=11.
            List cityList = ContactProvider2.instance.queryList(CityTable.INSTANCE, (new StringBuilder("father="))
                    .append(((ProvinceModel) activity.provinces.get(position)).getProvinceId()).toString(), "cityID");
            // When there are no cities, the city and postal code fields are cleared and both child
            // flags are reset, and no further picker opens.
            if (cityList == null || cityList.size() == 0)
            {
                activity.et_city.setText("");
                activity.et_postal_code.setText("");
                activity.hasCityList = false;
                activity.hasCountyList = false;
            } else
            {
                activity.hasCityList = true;
                ((ProvinceModel) activity.provinces.get(position)).setCity_list(cityList);
                // The first city is preselected, so the city field is filled even if the next
                // dialog is cancelled.
                activity.setCityText(((ProvinceModel) activity.provinces.get(position)).getCity_list().get(0).getCity());
                activity.cityIndex = 0;
                // The counties of that first city are also loaded, so the text can show a city and
                // county pair right away.
                List countyList = ContactProvider2.instance.queryList(AreaTable.INSTANCE, (new StringBuilder("father="))
                        .append(((ProvinceModel) activity.provinces.get(position)).getCity_list().get(0).getCityId())
                        .toString(), "areaID");
                if (countyList == null || countyList.size() == 0)
                {
                    activity.et_street.setVoiceText("");
                    activity.hasCountyList = false;
                } else
                {
                    activity.hasCountyList = true;
                    ((ProvinceModel) activity.provinces.get(position)).getCity_list().get(0).setCounty_list(countyList);
                    // Appends the first county after a space; for example, city text X with first
                    // county Y becomes "X Y".
                    activity.setCityText((new StringBuilder(String.valueOf(activity.et_city.getText().toString()))).append(" ").append(new StringBuilder(
                            String.valueOf(((ProvinceModel) activity.provinces.get(position)).getCity_list()
                                    .get(0).getCounty_list().get(0).getArea())).toString()).toString());
                }
                // Opens the city level for the picked province; this runs only when cities were
                // found.
                activity.showAddressPicker(2);
            }
        } else
        if (mode == 2)
        {
            activity.cityIndex = position;
            // Reads the city from the list that the mode 1 pick cached at provinceIndex.
            activity.setCityText(((ProvinceModel) activity.provinces.get(activity.provinceIndex)).getCity_list()
                    .get(position).getCity());
            List countyList = ContactProvider2.instance.queryList(AreaTable.INSTANCE, (new StringBuilder("father="))
                    .append(((ProvinceModel) activity.provinces.get(activity.provinceIndex)).getCity_list().get(position)
                            .getCityId()).toString(), "areaID");
            if (countyList == null || countyList.size() == 0)
            {
                activity.et_street.setVoiceText("");
                activity.hasCountyList = false;
            } else
            {
                activity.hasCountyList = true;
                ((ProvinceModel) activity.provinces.get(activity.provinceIndex)).getCity_list().get(activity.cityIndex)
                        .setCounty_list(countyList);
                activity.setCityText((new StringBuilder(String.valueOf(activity.et_city.getText().toString()))).append(" ").append(((ProvinceModel) activity.provinces.get(activity.provinceIndex)).getCity_list()
                        .get(activity.cityIndex).getCounty_list().get(0).getArea()).toString());
            }
            // The county picker opens even when no counties were found.
            activity.showAddressPicker(3);
        } else
        if (mode == 3)
        {
            // Rebuilds the text from the city name instead of appending, so a second county pick
            // replaces the first rather than stacking after it.
            activity.setCityText((new StringBuilder(String.valueOf(((ProvinceModel) activity.provinces.get(activity.provinceIndex)).getCity_list()
                    .get(activity.cityIndex).getCity()))).append(" ").append(((ProvinceModel) activity.provinces.get(activity.provinceIndex)).getCity_list()
                    .get(activity.cityIndex).getCounty_list().get(position).getArea()).toString());
            // Marks the address as fully chosen and geocodes the city text together with the
            // street text.
            activity.addressSelected = true;
            activity.geocodeAddress(activity.et_city.getText().toString(), activity.et_street.getText().toString());
        }
        dialog.dismiss();
    }
}
