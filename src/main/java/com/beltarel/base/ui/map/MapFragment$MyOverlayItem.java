package com.beltarel.base.ui.map;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beltarel.base.adapter.entity.ContactItemEntity;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.entity.Lead;

/**
 * Holds one entity per marker. The field used depends on fragment.mapType, and the other fields
 * stay null.
 */
public class MapFragment$MyOverlayItem extends OverlayItem {
    final MapFragment fragment;
    private Deal deal = null;
    private Lead lead = null;
    private ContactItemEntity contactItem = null;

    public MapFragment$MyOverlayItem(MapFragment fragment, GeoPoint point, String title, String summary) {
        super(point, title, summary);
        this.fragment = fragment;
    }

    public void setEntity(Object entity) {
        switch (fragment.mapType) {
            // Types 11 and 14 both carry a ContactItemEntity.
            case 11:
            case 14:

                this.contactItem = (ContactItemEntity) entity;
                break;
            case 12:
                this.deal = (Deal) entity;
                break;
            case 13:
                this.lead = (Lead) entity;
                break;

        }
    }

    public ContactItemEntity getContactItem() {
        return contactItem;
    }

    public Deal getDeal() {
        return deal;
    }

    public Lead getLead() {
        return lead;
    }
}
