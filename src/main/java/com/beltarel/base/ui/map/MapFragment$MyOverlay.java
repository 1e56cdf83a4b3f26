package com.beltarel.base.ui.map;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beltarel.base.R;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.EntityCache;
import com.beltarel.base.util.device.FileUtils;

/**
 * The marker overlay. A marker tap shows an info popup for its entity, and a tap elsewhere on the
 * map hides it.
 */
public class MapFragment$MyOverlay extends ItemizedOverlay {
    final MapFragment fragment;

    public MapFragment$MyOverlay(MapFragment fragment, Drawable marker, MapView mapView) {
        super(marker, mapView);
        this.fragment = fragment;
    }

    @Override
    public boolean onTap(int index) {
        // Items here are always MyOverlayItem, because addItem is the only place items are added.
        MapFragment$MyOverlayItem item = (MapFragment$MyOverlayItem) getItem(index);
        View v = null;
        fragment.selectedItem = item;
        switch (fragment.mapType) {
            case 11:

                v = fragment.inflater.inflate(R.layout.infowindow_contact, null);
                TextView contactTitle = (TextView) v.findViewById(R.id.name);
                TextView companyName = (TextView) v.findViewById(R.id.description_text);
                TextView numbOfDeals = (TextView) v.findViewById(R.id.contact_sales_count);
                TextView dealAmount = (TextView) v.findViewById(R.id.contact_sales_scope);
                contactTitle.setText(item.getContactItem().getFullName());
                companyName.setText(item.getContactItem().getAssociateCompanyName());
                // Fills dealCount and dealValueSum, so it must run before those fields are read
                // below.
                fragment.loadContactStats(item.getContactItem().getId());
                numbOfDeals.setText(fragment.dealCount + "Deals");
                dealAmount.setText("(" + fragment.dealValueSum + ")");
                break;
            case 12:
                v = fragment.inflater.inflate(R.layout.infowindow_deal, null);
                TextView dealName = (TextView) v.findViewById(R.id.name);
                TextView dealContactName = (TextView) v.findViewById(R.id.description_text);
                TextView dealSales = (TextView) v.findViewById(R.id.deal_scope_text);
                TextView dealStage = (TextView) v.findViewById(R.id.deal_stage);

                dealName.setText(item.getDeal().getName());
                dealContactName.setText(item.getDeal().getContactName());
                dealSales.setText(String.valueOf(item.getDeal().getValue()));
                dealStage.setText(EntityCache.getStageName(item.getDeal().getStageId(), fragment.getSherlockActivity()));
                break;
            case 13:
                ConsoleLogger.logString(MapFragment.logTag, "lead");
                v = fragment.inflater.inflate(R.layout.infowindow_lead, null);
                TextView leadName = (TextView) v.findViewById(R.id.name);
                TextView leadTitle = (TextView) v.findViewById(R.id.description_text);
                ImageView infoIcon = (ImageView) v.findViewById(R.id.description_icon);
                leadName.setText(item.getLead().getFullName() + "");
                leadTitle.setText(item.getLead().getTitleAtCompany() + "");
                break;
            case 14:
                v = fragment.inflater.inflate(R.layout.infowindow_contact, null);
                contactTitle = (TextView) v.findViewById(R.id.name);
                companyName = (TextView) v.findViewById(R.id.description_text);
                numbOfDeals = (TextView) v.findViewById(R.id.contact_sales_count);
                dealAmount = (TextView) v.findViewById(R.id.contact_sales_scope);
                contactTitle.setText(item.getContactItem().getFullName());
                // A non-empty title goes before the company name, separated by a comma. An empty
                // title means the company name is shown alone.
                String str = fragment.queryDealTitle(item.getContactItem().getId());
                if ("".equals(str)) {
                    companyName.setText(item.getContactItem().getAssociateCompanyName());
                } else {
                    companyName.setText(str + "," + item.getContactItem().getAssociateCompanyName());
                }
                fragment.loadContactStats(item.getContactItem().getId());
                numbOfDeals.setText(fragment.dealCount + "Deals");
                dealAmount.setText("(" + fragment.dealValueSum + ")");

                break;
        }

        // PopupOverlay displays a bitmap, so the inflated info view is rendered into one first.
        Bitmap bitmap = FileUtils.captureView(v);

        fragment.popupOverlay.showPopup(bitmap, getItem(index).getPoint(), 8);
        ConsoleLogger.logString(MapFragment.logTag, "onTap");

        // Returning true consumes the tap so the map does not also handle it.
        return true;
    }

    @Override
    public boolean onTap(GeoPoint pt, MapView mMapView) {
        // 在此处理MapView的点击事件
        if (fragment.popupOverlay != null) {
            fragment.popupOverlay.hidePop();
        }
        // Returning false leaves the tap unconsumed after the popup is hidden.
        return false;
    }

}
