package com.beltarel.base.ui.map;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beltarel.base.R;
import com.beltarel.base.adapter.entity.ContactItemEntity;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.provider.tables.ContactPersonTable;
import com.beltarel.base.provider.tables.DealTable;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.device.AndroidUtils;

import java.util.List;

/**
 * Suppresses the lint rule that a fragment needs a public no-argument constructor; mapType and
 * items arrive only through this constructor.
 */
@SuppressLint("ValidFragment")
public class MapFragment extends SherlockFragment {
    public static String logTag = "MapFragment";
    MapView mapView = null;
    public LocationClient publicLocationClient = null;
    Integer mapType;
    LayoutInflater inflater;

    PopupOverlay popupOverlay = null;
    private View popupTextView = null;
    private View popupLayout = null;
    private List items = null;

    boolean locating = false;
    boolean firstFix = true;
    LocationClient locationClient;
    LocationData locationData = null;
    MapFragment$locationOverlay myLocationOverlay = null;
    ImageView locateButton = null;
    public MapFragment$MyLocationListenner locationListener = new MapFragment$MyLocationListenner(this);
    private MapFragment$MyOverlay overlay = null;
    MapFragment$MyOverlayItem selectedItem = null;
    int dealCount = 0;
    int dealValueSum = 0;

    MapFragment$E_BUTTON_TYPE buttonType;

    /**
     * type selects the entity class expected in items (12 Deal, 13 Lead, 14 ContactItemEntity) and
     * the pin drawable.
     */
    public MapFragment(Integer type, List items) {
        super();
        ConsoleLogger.logString(logTag, "type: " + type);
        mapType = type;
        this.items = items;
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ConsoleLogger.logString(logTag, "onCreatView");
        this.inflater = inflater;
        View v = inflater.inflate(R.layout.fragment_map, null);

        mapView = (com.baidu.mapapi.map.MapView) v.findViewById(R.id.bmapView);
        mapView.getController().enableClick(true);
        mapView.getController().setZoom(12.0F);
        
        overlay = new MapFragment$MyOverlay(this, getResources().getDrawable(R.drawable.icon_marka), mapView);
        
        popupLayout = inflater.inflate(R.layout.custom_text_view, null);
        popupTextView = (TextView) popupLayout.findViewById(R.id.textcache);
        PopupClickHandler handler = new PopupClickHandler(this);
        popupOverlay = new PopupOverlay(mapView, handler);
        
        locateButton = (ImageView) v.findViewById(R.id.button1);
        buttonType = MapFragment$E_BUTTON_TYPE.LOC;
        ButtonClickHandler btnHandler = new ButtonClickHandler(this);
        locateButton.setOnClickListener(btnHandler);
        
        showItems(items);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        switch (mapType) {
            default:
                super.onActivityCreated(savedInstanceState);
        }
    }

    /**
     * Reads the title column of the contact_person row with this id. It returns "" when there is
     * no row or the query throws, and the cursor is always closed.
     */
    final String queryDealTitle(int id) {
        Cursor cursor = null;

        try {
            cursor = getActivity().getContentResolver().query(ContactPersonTable.CONTENT_URI, new String[] {
                "title",
            }, "id=" + id, null, null);

            ConsoleLogger.logString(logTag, "" + id);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Setting locating makes the next fix recenter the map, even after the first fix has passed.
     */
    public void locate() {
        initLocation();
        locating = true;
        locationClient.requestLocation();
    }

    /**
     * Every element must be of the class that matches mapType, or the casts below throw
     * ClassCastException.
     */
    public void showItems(List list) {
        GeoPoint point = null;
        // A null type, a null list or an empty list leaves the map untouched.
        if (mapType != null && list != null && list.size() > 0) {
            switch (mapType) {
                case 12:
                    for (int i = 0, count = 0; i < list.size(); i++) {

                        // Items with id 0 are skipped. So is a latitude within 0.1 of zero, which
                        // counts as having no location.
                        if (((Deal) list.get(i)).getId() != 0 && Math.abs((((Deal) list.get(i)).getLatitude())) > 0.1) {
                            // GeoPoint takes integer microdegrees, for example 39.915 * 1e6 =
                            // 39915000.
                            point = new GeoPoint((int) (((Deal) list.get(i)).getLatitude() * 1e6),
                                    (int) (((Deal) list.get(i)).getLongitude() * 1e6));

                            addItem(point, list.get(i));
                            count++;
                        }
                    }

                    // Clears every overlay, including a my-location overlay added earlier, then
                    // attaches the marker overlay once all items are in it.
                    mapView.getOverlays().clear();
                    mapView.getOverlays().add(overlay);
                    // Centers on the last item that had coordinates.
                    mapView.getController().animateTo(point);
                    mapView.refresh();

                    break;
                case 13:
                    for (int i = 0, count = 0; i < list.size(); i++) {

                        if (((Lead) list.get(i)).getId() != 0 && Math.abs((((Lead) list.get(i)).getBase().getLagtitude())) > 0.1) {
                            point = new GeoPoint((int) (((Lead) list.get(i)).getBase().getLagtitude() * 1e6),
                                    (int) (((Lead) list.get(i)).getBase().getLongitude() * 1e6));
                            addItem(point, list.get(i));
                            count++;
                        }
                    }

                    mapView.getOverlays().clear();
                    mapView.getOverlays().add(overlay);
                    mapView.getController().animateTo(point);
                    mapView.refresh();
                    break;
                case 14:
                    ConsoleLogger.logString(logTag, "ContactBaseType" + list.size());
                    for (int i = 0, count = 0; i < list.size(); i++) {

                        if (((ContactItemEntity)list.get(i)).getId() != 0 && Math.abs((((ContactItemEntity)list.get(i)).getLatitude())) > 0.1) {
                            point = new GeoPoint((int) (((ContactItemEntity)list.get(i)).getLatitude() * 1e6),
                                    (int) (((ContactItemEntity)list.get(i)).getLongitude() * 1e6));
                            addItem(point, list.get(i));
                            count++;
                        }
                    }
                    mapView.getOverlays().clear();
                    mapView.getOverlays().add(overlay);
                    mapView.getController().animateTo(point);
                    mapView.refresh();
                    break;
            }

            mapView.setBuiltInZoomControls(true);
            mapView.refresh();

            ConsoleLogger.logString(logTag, "map type: " + mapType);
        }
    }

    /**
     * Each call creates and starts a new client and adds a new my-location overlay on top of the
     * current overlays.
     */
    private void initLocation() {
        ConsoleLogger.logString(logTag, "localtionMy");

        locationClient = new LocationClient(this.getSherlockActivity());
        locationData = new LocationData();

        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll asks for Baidu latitude/longitude, the same system the GeoPoints here are built
        // from.
        option.setCoorType("bd09ll");
        // Requests a fix every 3000 ms, i.e. one every 3 seconds.
        option.setScanSpan(3000);
        locationClient.setLocOption(option);
        locationClient.start();

        // This overlay and the listener share locationData, so each fix only has to update its
        // fields.
        myLocationOverlay = new MapFragment$locationOverlay(this, mapView);

        myLocationOverlay.setData(locationData);
        mapView.getOverlays().add(myLocationOverlay);

        myLocationOverlay.enableCompass();
        mapView.setBuiltInZoomControls(true);
        mapView.refresh();
    }

    private void addItem(GeoPoint p, Object entity) {
        // 构造OverlayItem的三个参数依次为：item位置，标题文本，文字片段
        MapFragment$MyOverlayItem item = new MapFragment$MyOverlayItem(this, p, null, null);
        // 取得表示该item图像的drawable对象
        Drawable marker = getResources().getDrawable(AndroidUtils.getGeoPinResId(mapType));
        // 为该drawable设定位置边界
        marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
        // 将该图像保存在item中
        item.setMarker(marker);

        // setEntity picks the field from fragment.mapType, so mapType must already be set.
        item.setEntity(entity);
        // 将item加至overlay中
        overlay.addItem(item);
    }

    /**
     * Sets dealCount to the number of matching deals and dealValueSum to the sum of their value
     * column. Only deals where this contact is the main contact with contact_type 10 are counted.
     */
    public void loadContactStats(int contactId) {
        Cursor cursor = null;
        String str = "deal_contact_map.main=1 and deals.id in (SELECT DISTINCT(dealId) FROM deals inner join deal_contact_map on deals.id=deal_contact_map.dealId inner join contact_person on deal_contact_map.contact_id=contact_person.id where deal_contact_map.contact_type=10 and contact_person.id="
                + contactId + ")";
        try {
            cursor = getActivity().getContentResolver().query(Uri.withAppendedPath(DealTable.CONTENT_URI, "contact_person"),
                    new String[] {
                        "deals.value"
                    }, str, null, null);
            if (cursor != null) {
                // getCount is the number of deal rows, read before iterating.
                dealCount = cursor.getCount();
                if (cursor.moveToFirst()) {
                    int val = 0;
                    do {
                        val += cursor.getInt(0);
                    } while (cursor.moveToNext());
                    dealValueSum = val;
                }
            }

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Stops location updates before the map is destroyed, because the listener refreshes
        // mapView on every fix.
        if (locationClient != null) locationClient.stop();
        mapView.destroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
