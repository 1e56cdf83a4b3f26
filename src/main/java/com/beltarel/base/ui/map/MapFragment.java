/*
 * Shows a Baidu map with one marker per entity from the list given to the constructor, and mapType
 * picks the entity class (12 deals, 13 leads, 14 contacts). Tapping a marker fills an info-window
 * layout for that type, renders it to a bitmap and shows it as a popup; tapping empty map hides
 * the popup. locate() starts a location client whose listener writes fixes into a shared
 * LocationData, updates the location overlay and recenters the map when asked. The inner classes
 * keep a reference to the fragment and read or write its package fields directly. onCreateView
 * must run first, because it creates mapView, overlay and inflater, which everything else uses.
 */
package com.beltarel.base.ui.map;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.MyLocationOverlay.LocationMode;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beltarel.base.R;
import com.beltarel.base.adapter.entity.ContactItemEntity;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.provider.tables.ContactPersonTable;
import com.beltarel.base.provider.tables.DealTable;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.EntityCache;
import com.beltarel.base.util.device.AndroidUtils;
import com.beltarel.base.util.device.FileUtils;

import java.util.List;

/**
 * Suppresses the lint rule that fragments take no constructor arguments; mapType and items arrive
 * only through the constructor that takes them. The no-argument one (no type, no items) is for
 * the framework to restore the fragment after a rotation, before Home replaces the restored page.
 */
@SuppressLint("ValidFragment")
public class MapFragment extends SherlockFragment {
    /**
     * Also used as the log tag by the nested listener and overlay classes.
     */
    public static String logTag = "MapFragment";
    MapView mapView = null;
    public LocationClient publicLocationClient = null;
    /**
     * Picks the entity class in showItems, setEntity and onTap: 11 and 14 are contacts, 12 deals,
     * 13 leads. The no-argument constructor gives 0, which matches no case, so no markers are
     * drawn.
     */
    Integer mapType;
    LayoutInflater inflater;

    PopupOverlay popupOverlay = null;
    private View popupTextView = null;
    private View popupLayout = null;
    /**
     * Raw list whose elements must be of the class that matches mapType, or the casts in showItems
     * throw ClassCastException.
     */
    private List items = null;

    /**
     * locate() sets this so the next fix recenters the map; firstFix has the same effect for the
     * very first fix, and the listener clears both.
     */
    boolean locating = false;
    boolean firstFix = true;
    LocationClient locationClient;
    LocationData locationData = null;
    locationOverlay myLocationOverlay = null;
    ImageView locateButton = null;
    /**
     * Created with the fragment but registered only in initLocation, so its callbacks run after
     * locationData and myLocationOverlay exist.
     */
    public MyLocationListenner locationListener = new MyLocationListenner(this);
    private MyOverlay overlay = null;
    MyOverlayItem selectedItem = null;
    /**
     * Output of loadContactStats, read by onTap right after the call to fill the contact info
     * window.
     */
    int dealCount = 0;
    int dealValueSum = 0;

    /**
     * Starts as LOC in onCreateView and becomes FOLLOW once a fix has recentered the map.
     */
    E_BUTTON_TYPE buttonType;

    public MapFragment(Integer type, List items) {
        super();
        ConsoleLogger.logString(logTag, "type: " + type);
        mapType = type;
        this.items = items;
    };

    /**
     * Delegates with type 0 and no items, so showItems draws nothing for this instance.
     */
    public MapFragment() {
        this(0, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ConsoleLogger.logString(logTag, "onCreatView");
        this.inflater = inflater;
        View v = inflater.inflate(R.layout.fragment_map, null);

        mapView = (com.baidu.mapapi.map.MapView) v.findViewById(R.id.bmapView);
        mapView.getController().enableClick(true);
        mapView.getController().setZoom(12.0F);
        
        // The overlay gets a default marker here, but addItem gives each item its own
        // type-specific marker.
        overlay = new MyOverlay(this, getResources().getDrawable(R.drawable.icon_marka), mapView);
        
        popupLayout = inflater.inflate(R.layout.custom_text_view, null);
        popupTextView = (TextView) popupLayout.findViewById(R.id.textcache);
        PopupClickHandler handler = new PopupClickHandler(this);
        popupOverlay = new PopupOverlay(mapView, handler);
        
        locateButton = (ImageView) v.findViewById(R.id.button1);
        buttonType = E_BUTTON_TYPE.LOC;
        ButtonClickHandler btnHandler = new ButtonClickHandler(this);
        locateButton.setOnClickListener(btnHandler);
        
        // Must come after mapView and overlay are created above, since showItems adds items to
        // overlay and redraws mapView.
        showItems(items);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The switch has only a default branch, so super.onActivityCreated runs for every mapType.
        switch (mapType) {
            default:
                super.onActivityCreated(savedInstanceState);
        }
    }

    /**
     * Queries the contact person table for the title column of the row with this id. It returns
     * the first row's title, or "" when the cursor is null, there is no row, or the query throws.
     * The cursor is closed in finally on every path. onTap for type 14 uses the "" result to
     * decide whether to put a title before the company name.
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
     * Each call runs initLocation, which builds and starts a location client, and then sets
     * locating so the listener recenters on the next fix.
     */
    public void locate() {
        initLocation();
        locating = true;
        locationClient.requestLocation();
    }

    /**
     * Does nothing when mapType or list is null or the list is empty. Otherwise it adds a marker
     * for each entity with a nonzero id and an absolute latitude above 0.1, converting degrees to
     * microdegrees: latitude 31.2304 becomes GeoPoint value 31230400. Then it resets the overlays
     * to just the item overlay and animates to the last point added.
     */
    public void showItems(List list) {
        GeoPoint point = null;
        if (mapType != null && list != null && list.size() > 0) {
            switch (mapType) {
                case 12:
                    for (int i = 0, count = 0; i < list.size(); i++) {

                        // An absolute latitude of 0.1 or less, such as an unset 0.0, counts as
                        // having no location and the entity is skipped.
                        if (((Deal) list.get(i)).getId() != 0 && Math.abs((((Deal) list.get(i)).getLatitude())) > 0.1) {
                            point = new GeoPoint((int) (((Deal) list.get(i)).getLatitude() * 1e6),
                                    (int) (((Deal) list.get(i)).getLongitude() * 1e6));

                            addItem(point, list.get(i));
                            count++;
                        }
                    }

                    // clear() removes every overlay, including a location overlay added earlier by
                    // initLocation, before the item overlay is added back.
                    mapView.getOverlays().clear();
                    mapView.getOverlays().add(overlay);
                    // point holds the last entity that passed the filter; it stays null if none
                    // did, and then the map is not moved.
                    if (point != null) {
                        mapView.getController().animateTo(point);
                    }
                    mapView.refresh();

                    break;
                case 13:
                    for (int i = 0, count = 0; i < list.size(); i++) {

                        // Leads take their coordinates from getBase(), with latitude read through
                        // getLagtitude.
                        if (((Lead) list.get(i)).getId() != 0 && Math.abs((((Lead) list.get(i)).getBase().getLagtitude())) > 0.1) {
                            point = new GeoPoint((int) (((Lead) list.get(i)).getBase().getLagtitude() * 1e6),
                                    (int) (((Lead) list.get(i)).getBase().getLongitude() * 1e6));
                            addItem(point, list.get(i));
                            count++;
                        }
                    }

                    mapView.getOverlays().clear();
                    mapView.getOverlays().add(overlay);
                    if (point != null) {
                        mapView.getController().animateTo(point);
                    }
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
                    if (point != null) {
                        mapView.getController().animateTo(point);
                    }
                    mapView.refresh();
                    break;
            }

            // Runs after any branch, so with an unmatched mapType the method only enables zoom
            // controls and redraws.
            mapView.setBuiltInZoomControls(true);
            mapView.refresh();

            ConsoleLogger.logString(logTag, "map type: " + mapType);
        }
    }

    /**
     * Uses bd09ll coordinates with GPS on and a scan span of 3000 ms, so fixes keep arriving about
     * every three seconds after start(). The location overlay gets the still-empty LocationData
     * until the first fix fills it.
     */
    private void initLocation() {
        ConsoleLogger.logString(logTag, "localtionMy");

        locationClient = new LocationClient(this.getSherlockActivity());
        locationData = new LocationData();

        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(3000);
        locationClient.setLocOption(option);
        locationClient.start();

        // The overlay and the listener share the same locationData object; the listener changes it
        // and then passes it to setData again.
        myLocationOverlay = new locationOverlay(this, mapView);

        myLocationOverlay.setData(locationData);
        mapView.getOverlays().add(myLocationOverlay);

        myLocationOverlay.enableCompass();
        mapView.setBuiltInZoomControls(true);
        mapView.refresh();
    }

    /**
     * Title and summary are null; only the point, the per-type marker from
     * AndroidUtils.getGeoPinResId(mapType) and the attached entity matter.
     */
    private void addItem(GeoPoint p, Object entity) {
        // 构造OverlayItem的三个参数依次为：item位置，标题文本，文字片段
        MyOverlayItem item = new MyOverlayItem(this, p, null, null);
        // 取得表示该item图像的drawable对象
        Drawable marker = getResources().getDrawable(AndroidUtils.getGeoPinResId(mapType));
        // 为该drawable设定位置边界
        marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
        // 将该图像保存在item中
        item.setMarker(marker);

        // setEntity uses mapType to choose which typed field holds the entity, and onTap reads
        // that field back.
        item.setEntity(entity);
        // 将item加至overlay中
        overlay.addItem(item);
    }

    /**
     * Selects deals.value for deals whose main flag in deal_contact_map is 1 and that are linked
     * to this contact with contact_type 10. It queries the DealTable URI with "contact_person"
     * appended. Rows with values 100 and 250 give dealCount 2 and dealValueSum 350. Exceptions are
     * swallowed, so a failed query leaves the fields from the previous call.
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
                dealCount = cursor.getCount();
                // Reset before summing, so a result with no rows reports a sum of 0 together with
                // a count of 0.
                dealValueSum = 0;
                if (cursor.moveToFirst()) {
                    int val = 0;
                    do {
                        // Values are read and summed as int.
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
        // Passes the fragment's pause and resume on to the MapView so its state follows the
        // fragment's.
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
        // locationClient exists only if locate() has run, so the null check is needed.
        if (locationClient != null) locationClient.stop();
        mapView.destroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view writes its own state into the same bundle after the fragment's state.
        mapView.onSaveInstanceState(outState);
    }

    public static enum E_BUTTON_TYPE {
        LOC, COMPASS, FOLLOW
    }

    /**
     * Copies latitude, longitude, radius and direction from each fix into the shared locationData,
     * passes it to the overlay and redraws. It recenters only when locating or firstFix is set,
     * and then switches the overlay to FOLLOWING and the button to the follow icon. firstFix is
     * cleared after every fix, so later periodic fixes only move the location dot.
     */
    public static class MyLocationListenner implements BDLocationListener {
        final MapFragment fragment;

        public MyLocationListenner(MapFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            ConsoleLogger.logString(MapFragment.logTag, "MyLocationListenner");
            if (location == null) {
                return;
            }
            fragment.locationData.latitude = location.getLatitude();
            fragment.locationData.longitude = location.getLongitude();
            // 如果不显示定位精度圈，将accuracy赋值为0即可
            fragment.locationData.accuracy = location.getRadius();
            // 此处可以设置 locData的方向信息, 如果定位 SDK 未返回方向信息，用户可以自己实现罗盘功能添加方向信息。
            fragment.locationData.direction = location.getDerect();
            // 更新定位数据
            fragment.myLocationOverlay.setData(fragment.locationData);
            // 更新图层数据执行刷新后生效
            fragment.mapView.refresh();
            // 移动地图到定位点
            if (fragment.locating || fragment.firstFix) {
                Log.d("LocationOverlay", "receive location, animate to it");
                // Degrees are scaled by 1e6 to the integer microdegrees that GeoPoint takes.
                fragment.mapView.getController().animateTo(new GeoPoint((int) (fragment.locationData.latitude * 1e6),
                        (int) (fragment.locationData.longitude * 1e6)));
                fragment.locating = false;
                fragment.myLocationOverlay.setLocationMode(LocationMode.FOLLOWING);
                fragment.locateButton.setBackgroundResource(R.drawable.follow);
                fragment.buttonType = E_BUTTON_TYPE.FOLLOW;
            }
            fragment.firstFix = false;
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
            if (poiLocation == null) {
                return;
            }
        }
    }

    public static class MyOverlay extends ItemizedOverlay {
        final MapFragment fragment;

        public MyOverlay(MapFragment fragment, Drawable marker, MapView mapView) {
            super(marker, mapView);
            this.fragment = fragment;
        }

        /**
         * Stores the tapped item, inflates the info window for mapType, fills it, renders it to a
         * bitmap and shows it as a popup at the item's point. It returns true to consume the tap.
         * For contact types the database queries run inside this handler, before the popup is
         * shown.
         */
        @Override
        public boolean onTap(int index) {
            MyOverlayItem item = (MyOverlayItem) getItem(index);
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
                    // Fills fragment.dealCount and dealValueSum, which the next two lines read.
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
                    // Adding "" makes a null value show as the text "null" instead of failing in
                    // setText.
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
                    // A nonempty title T with company C shows as "T,C"; an empty result shows C
                    // alone.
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

            Bitmap bitmap = FileUtils.captureView(v);

            fragment.popupOverlay.showPopup(bitmap, getItem(index).getPoint(), 8);
            ConsoleLogger.logString(MapFragment.logTag, "onTap");

            return true;
        }

        /**
         * A tap on empty map hides any open popup and returns false so the map goes on with its
         * own handling.
         */
        @Override
        public boolean onTap(GeoPoint pt, MapView mMapView) {
            // 在此处理MapView的点击事件
            if (fragment.popupOverlay != null) {
                fragment.popupOverlay.hidePop();
            }
            return false;
        }

    }

    /**
     * Only the field that matches mapType is set, so the getters for the other two types return
     * null.
     */
    public static class MyOverlayItem extends OverlayItem {
        final MapFragment fragment;
        private Deal deal = null;
        private Lead lead = null;
        private ContactItemEntity contactItem = null;

        public MyOverlayItem(MapFragment fragment, GeoPoint point, String title, String summary) {
            super(point, title, summary);
            this.fragment = fragment;
        }

        /**
         * Types 11 and 14 both store a contact; any other type stores nothing.
         */
        public void setEntity(Object entity) {
            switch (fragment.mapType) {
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

    /**
     * dispatchTap returns true, so taps on the location marker are consumed.
     */
    public static class locationOverlay extends MyLocationOverlay {
        final MapFragment fragment;

        public locationOverlay(MapFragment fragment, MapView mapView) {
            super(mapView);
            this.fragment = fragment;
        }

        @Override
        protected boolean dispatchTap() {
            // 处理点击事件
            return true;
        }
    }
}
