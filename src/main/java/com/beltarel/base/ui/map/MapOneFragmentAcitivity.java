/*
 * Shows one lead, deal or contact as a single marker on a map, chosen by the integer type and the
 * entity passed in the launching intent. onCreate reads the extras through initView, builds the
 * map, the marker overlay and the popup, then calls showMarkers. Tapping the marker fills a
 * type-specific info layout, renders it to a bitmap and shows it as a popup. Type 13 is a lead, 12
 * a deal, and 11 or 14 a contact, and the nested classes read these shared activity fields
 * directly. Location tracking starts only through requestLocation, and its fixes recenter the map
 * and set the button to follow mode.
 */
package com.beltarel.base.ui.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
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
import com.beltarel.base.entity.ContactBase;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.entity.EntityImpl;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.provider.tables.ContactPersonTable;
import com.beltarel.base.provider.tables.DealTable;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.EntityCache;
import com.beltarel.base.util.device.AndroidUtils;
import com.beltarel.base.util.device.FileUtils;

@SuppressLint("ValidFragment")
public class MapOneFragmentAcitivity extends SherlockFragmentActivity {

	private Object listData;
	private ContactBase contactBase;
	LayoutInflater inflater;
	Context context;
	public static String logTag = "MapOneFragmentAcitivity";

	MapView mapView = null;
	public LocationClient locationClientRef = null;
	/**
	 * Entity kind read from the intent: 13 lead, 12 deal, 11 or 14 contact.
	 */
	Integer type = null;

	PopupOverlay popupOverlay = null;
	private View infoTextView = null;
	private View customView = null;

	/**
	 * requestLocation sets locating so the next fix recenters the map, and firstFix makes the very
	 * first fix do the same.
	 */
	boolean locating = false;
	boolean firstFix = true;
	/**
	 * Created in startLocating and attached to the overlay there, so the listener can write every
	 * fix into it; it must exist before any fix arrives.
	 */
	LocationData locationData = null;
	locationOverlay myLocationOverlay = null;
	ImageView locateButton = null;
	LocationClient locationClient;
	E_BUTTON_TYPE buttonType;
	public MyLocationListenner locationListener = new MyLocationListenner(this);
	private MyOverlay itemOverlay = null;
	MyOverlayItem selectedItem = null;
	/**
	 * loadDealStats fills these two fields and the contact popup reads them right after, so they
	 * carry one call's result into onTap.
	 */
	int dealCount = 0;
	int dealValueSum = 0;

	public static class MyLocationListenner implements BDLocationListener {
		final MapOneFragmentAcitivity activity;

		public MyLocationListenner(MapOneFragmentAcitivity paramActivity) {
			activity = paramActivity;
		}

		@Override
		public void onReceivePoi(BDLocation location) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			ConsoleLogger.logString(logTag, "MyLocationListenner");

			if (location == null)
				return;
			activity.locationData.latitude = location.getLatitude();
			activity.locationData.longitude = location.getLongitude();
			activity.locationData.accuracy = location.getRadius();
			activity.locationData.direction = location.getDerect();
			activity.myLocationOverlay.setData(activity.locationData);
			activity.mapView.refresh();
			// Only the first fix, or one asked for through requestLocation, moves the camera. The
			// block then clears locating and puts the overlay and button into follow mode, so
			// later periodic fixes move the dot without recentering.
			if (activity.locating || activity.firstFix) {
				Log.d("LocationOverlay", "receive location, animate to it");
				// GeoPoint takes integer microdegrees: a latitude of 39.915 becomes 39915000, and
				// the int cast truncates any remaining fraction.
				activity.mapView.getController()
						.animateTo(
								new GeoPoint((int) (activity.locationData.latitude * 1e6),
										(int) (activity.locationData.longitude * 1e6)));

				activity.locating = false;
				activity.myLocationOverlay
						.setLocationMode(LocationMode.FOLLOWING);
				activity.locateButton.setBackgroundResource(R.drawable.follow);
				activity.buttonType = E_BUTTON_TYPE.FOLLOW;
			}
			activity.firstFix = false;
		}

	}

	public static class MyOverlay extends ItemizedOverlay {
		final MapOneFragmentAcitivity activity;

		public MyOverlay(MapOneFragmentAcitivity paramActivity,
				Drawable marker, MapView mapView) {
			super(marker, mapView);
			activity = paramActivity;
		}

		@Override
		public boolean onTap(GeoPoint point, MapView mapView) {
			if (activity.popupOverlay != null) {
				activity.popupOverlay.hidePop();
			}
			return false;
		}

		@Override
		public boolean onTap(int index) {
			MyOverlayItem item = (MyOverlayItem) getItem(index);
			activity.selectedItem = item;
			View v = null;
			TextView name;
			TextView descText;
			TextView sales;
			TextView scopText;
			ImageView img;
			switch (activity.type) {
			case 13:

				ConsoleLogger.logString(logTag, "lead");
				v = activity.inflater.inflate(R.layout.infowindow_lead, null);
				name = (TextView) v.findViewById(R.id.name);
				descText = (TextView) v.findViewById(R.id.description_text);
				img = (ImageView) v.findViewById(R.id.description_icon);

				name.setText(item.getLead().getFullName() + "");
				descText.setText(item.getLead()
						.getTitleAtCompany()
						+ "");
				break;
			case 12:
				v = activity.inflater.inflate(R.layout.infowindow_deal,
						null);

				name = (TextView) v.findViewById(R.id.name);
				descText = (TextView) v.findViewById(R.id.description_text);
				scopText = (TextView) v.findViewById(R.id.deal_scope_text);
				TextView dealStage = (TextView) v
						.findViewById(R.id.deal_stage);

				name.setText(item.getDeal().getName());
				descText.setText(item.getDeal().getContactName());
				scopText.setText(item.getDeal().getValue() + "");
				dealStage.setText(EntityCache.getStageName(
						item.getDeal().getStageId(),
						activity.context));
				break;
			case 11:
			case 14:
				v = activity.inflater.inflate(R.layout.infowindow_contact,
						null);
				name = (TextView) v.findViewById(R.id.name);
				descText = (TextView) v.findViewById(R.id.description_text);
				sales = (TextView) v
						.findViewById(R.id.contact_sales_count);
				scopText = (TextView) v
						.findViewById(R.id.contact_sales_scope);

				name.setText(item.getContact().getFullName());
				// Type 11 always shows the company. Type 14 shows "title,company" when queryTitle
				// finds a non-empty title, and the company alone otherwise.
				if (activity.type == 11) {

					descText.setText(item.getContact()
							.getAssociateCompanyName());
				} else {
					String title = activity.queryTitle(item.getContact().getId());
					if ("".equals(title)) {

						descText.setText(item.getContact()
								.getAssociateCompanyName());
					} else {
						descText.setText(title + ","
								+ item.getContact().getAssociateCompanyName()
								+ "");
					}
				}
				// This call must come before the two setText calls below, because it writes the
				// dealCount and dealValueSum that they read.
				activity.loadDealStats(item.getContact().getId());
				sales.setText(activity.dealCount + "Deals");
				scopText.setText("(" + activity.dealValueSum + ")");
				break;

			default:
				break;
			}

			Bitmap image = FileUtils.captureView(v);
			activity.popupOverlay.showPopup(image, getItem(index).getPoint(),
					8);
			ConsoleLogger.logString(logTag, "onTap");
			return true;

		}
	}

	public static class MyOverlayItem extends OverlayItem {
		final MapOneFragmentAcitivity activity;
		private Deal deal = null;
		private Lead lead = null;
		private ContactItemEntity contact = null;

		public MyOverlayItem(MapOneFragmentAcitivity paramActivity,
				GeoPoint paramGeoPoint, String paramString1,
				String paramString2) {
			super(paramGeoPoint, paramString1, paramString2);
			activity = paramActivity;
		}

		/**
		 * Stores the entity in the slot that matches the activity's current type, so the getters
		 * for the other kinds stay null; a type not listed here stores nothing.
		 */
		public void setData(Object obj) {
			switch (activity.type) {
			case 11:
			case 14:
				this.contact = (ContactItemEntity) obj;
				break;
			case 12:
				this.deal = (Deal) obj;
				break;
			case 13:
				this.lead = (Lead) obj;
				break;
			}
		}

		public ContactItemEntity getContact() {
			return this.contact;
		}

		public Deal getDeal() {
			return this.deal;
		}

		public Lead getLead() {
			return this.lead;
		}
	}

	public static class locationOverlay extends MyLocationOverlay {
		final MapOneFragmentAcitivity activity;

		public locationOverlay(MapOneFragmentAcitivity paramActivity,
				MapView paramMapView) {
			super(paramMapView);
			activity = paramActivity;
		}

		@Override
		protected boolean dispatchTap() {
			return true;
		}
	}

	public static enum E_BUTTON_TYPE {
		LOC, COMPASS, FOLLOW;
	}

	/**
	 * Packs the type and the entity as the extras "type" and "list", which initView reads back
	 * with getSerializableExtra.
	 */
	public static void startWithEntity(Context context, Integer type,
			EntityImpl list) {
		Intent intent = new Intent(context, MapOneFragmentAcitivity.class);
		intent.putExtra("type", type);
		intent.putExtra("list", list);
		context.startActivity(intent);
	}

	/**
	 * Also passes the contact's base as "base". initView reads it only for type 14, and
	 * showMarkers takes that type's coordinates from it.
	 */
	public static void startWithContact(Context context, Integer type,
			ContactItemEntity list, ContactBase contactBase) {
		Intent intent = new Intent(context, MapOneFragmentAcitivity.class);
		intent.putExtra("type", type);
		intent.putExtra("list", list);
		intent.putExtra("base", contactBase);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		ConsoleLogger.logString(logTag, "onCreatView");
		setContentView(R.layout.fragment_map);
		initView();
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.getController().enableClick(true);
		mapView.getController().setZoom(12);
		this.itemOverlay = new MyOverlay(this, getResources().getDrawable(
				R.drawable.icon_marka), mapView);
		this.customView = getLayoutInflater().inflate(R.layout.custom_text_view,
				null);
		this.infoTextView = ((TextView) this.customView
				.findViewById(R.id.textcache));
		MapPopupClickListener mapPopupClickListener = new MapPopupClickListener(
				this);
		this.popupOverlay = new PopupOverlay(mapView, mapPopupClickListener);
		this.locateButton = ((ImageView) findViewById(R.id.button1));
		// The button starts in LOC mode, and no location client runs until requestLocation is
		// called.
		this.buttonType = E_BUTTON_TYPE.LOC;
		MapButtonClickListener btnClickListener = new MapButtonClickListener(
				this);
		this.locateButton.setOnClickListener(btnClickListener);
		ConsoleLogger.logString(logTag, listData.toString());
		showMarkers(listData);
	}

	public void initView() {
		if (getIntent() != null) {
			// A missing type extra falls back to 13, the lead case.
			type = getIntent().getIntExtra("type", 13);
			listData = getIntent().getSerializableExtra("list");
			if (type == 14) {
				contactBase = (ContactBase) getIntent().getSerializableExtra(
						"base");
			}
		}
		context = this;
		inflater = getLayoutInflater();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setTitle(
				getResources().getString(R.string.map_one_info_title));
	}

	/**
	 * Reads the title column of the contact_person row with this id. It returns an empty string
	 * when there is no row or the query throws, and it always closes the cursor.
	 */
	final String queryTitle(int id) {
		Cursor cursor = null;
		String result = "";
		try {
			cursor = context.getContentResolver().query(
					ContactPersonTable.CONTENT_URI, new String[] { "title" },
					"id=" + id, null, null);
			ConsoleLogger.logString(logTag, id + "");
			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getString(0);
			}
		} catch (Exception e) {
			// a failed lookup yields an empty title
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return result;
	}

	/**
	 * startLocating builds a fresh client and overlay on each call. locating is set before the
	 * request, so the fix it produces recenters the map.
	 */
	public void requestLocation() {
		startLocating();
		this.locating = true;
		this.locationClient.requestLocation();
	}

	/**
	 * Clears the existing markers. For a lead, a deal or a type 14 contact, it adds one marker and
	 * centers on it, but only when the entity has a non-zero id and a latitude more than 0.1
	 * degree from zero. For example, a deal with latitude 0.05 counts as having no position and
	 * gets no marker.
	 */
	public void showMarkers(Object list) {
		GeoPoint center = null;

		itemOverlay.removeAll();
		// With no type or no entity, the old markers are removed and nothing else changes.
		if (type == null || list == null) {
			return;
		}
		switch (type) {
		case 13:
			Lead lead = (Lead) list;
			if (lead.getId() != 0
					&& Math.abs(lead.getBase().getLagtitude()) > 0.1) {
				center = new GeoPoint(
						(int) (lead.getBase().getLagtitude() * 1000000),
						(int) (lead.getBase().getLongitude() * 1000000));
				addMarker(center, lead);
			}
			// The map's overlay list is cleared and holds only the item overlay, so a my-location
			// overlay added earlier is dropped.
			mapView.getOverlays().clear();
			mapView.getOverlays().add(itemOverlay);
			if (center != null) {
				mapView.getController().animateTo(center);
			}
			mapView.refresh();
			break;
		case 12:

			Deal deal = (Deal) list;
			if (deal.getId() != 0
					&& Math.abs(deal.getLatitude()) > 0.1) {
				center = new GeoPoint((int) (deal.getLatitude() * 1000000),
						(int) (deal.getLongitude() * 1000000));
				addMarker(center, deal);
			}
			mapView.getOverlays().clear();
			mapView.getOverlays().add(itemOverlay);
			if (center != null) {
				mapView.getController().animateTo(center);
			}
			mapView.refresh();
			break;
		case 14:

			ContactItemEntity contact1 = (ContactItemEntity) list;
			// Type 14 takes its coordinates from contactBase rather than from the contact item, so
			// it depends on the "base" extra.
			if (contact1.getId() != 0
					&& Math.abs(contactBase.getLagtitude()) > 0.1) {
				center = new GeoPoint(
						(int) (contactBase.getLagtitude() * 1000000),
						(int) (contactBase.getLongitude() * 1000000));
				addMarker(center, contact1);
			}
			mapView.getOverlays().clear();
			mapView.getOverlays().add(itemOverlay);
			if (center != null) {
				mapView.getController().animateTo(center);
			}
			mapView.refresh();
			break;
		}

		mapView.setBuiltInZoomControls(true);
		ConsoleLogger.logString(logTag, "map type: " + type);
	}

	/**
	 * Registers the listener and asks for fixes every 1000 ms with GPS on, in the bd09ll
	 * coordinate type. It then adds a my-location overlay fed by locationData, with the compass
	 * enabled.
	 */
	private void startLocating() {
		ConsoleLogger.logString(logTag, "localtionMy");
		this.locationClient = new LocationClient(context);
		this.locationData = new LocationData();
		this.locationClient.registerLocationListener(this.locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		this.locationClient.setLocOption(option);
		this.locationClient.start();
		this.myLocationOverlay = new locationOverlay(this, mapView);
		this.myLocationOverlay.setData(this.locationData);
		mapView.getOverlays().add(this.myLocationOverlay);
		this.myLocationOverlay.enableCompass();
		mapView.setBuiltInZoomControls(true);
		mapView.refresh();
	}

	/**
	 * Wraps the entity in a MyOverlayItem that uses the pin for the current type. The bounds are
	 * set to the drawable's intrinsic size so the pin draws at its natural size.
	 */
	private void addMarker(GeoPoint point, Object obj) {
		MyOverlayItem outlet = new MyOverlayItem(this, point, null, null);
		Drawable drawable = getResources().getDrawable(
				AndroidUtils.getGeoPinResId(type));
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		outlet.setMarker(drawable);
		outlet.setData(obj);
		itemOverlay.addItem(outlet);
	}

	/**
	 * Selects the value of each deal for which this contact is the main linked contact, using a
	 * subquery on deal_contact_map limited to contact_type 10. dealCount becomes the row count and
	 * dealValueSum the sum of the values: rows of 100 and 250 give 2 and 350.
	 */
	public void loadDealStats(int id) {
		Cursor cursor = null;
		String whereClause = "deal_contact_map.main=1 and deals.id in ("
				+ "SELECT DISTINCT(dealId) FROM deals inner join "
				+ "deal_contact_map on deals.id=deal_contact_map.dealId "
				+ "inner join contact_person on deal_contact_map.contact_id=contact_person.id where "
				+ "deal_contact_map.contact_type=10"
				+ " and contact_person.id=" + id + ")";

		try {
			cursor = context
					.getContentResolver()
					.query(Uri.withAppendedPath(DealTable.CONTENT_URI,
							"contact_person"), new String[] { "deals.value" },
							whereClause, null, null);

			if (cursor != null) {
				dealCount = cursor.getCount();
				if (cursor.moveToFirst()) {
					int sum = 0;
					do {
						sum += cursor.getInt(0);
					} while (cursor.moveToNext());
					dealValueSum = sum;
				}
			}
		} catch (Exception e) {
			// stats stay as they were when the query fails
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	@Override
	public void onPause() {
		this.mapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		this.mapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// locationClient exists only after requestLocation has run, hence the null check.
		if (this.locationClient != null)
			this.locationClient.stop();
		mapView.destroy();
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle paramBundle) {
		super.onSaveInstanceState(paramBundle);
		mapView.onSaveInstanceState(paramBundle);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			ConsoleLogger.logString(logTag, "home");
			finish();
			result = true;
			break;
		default:
			break;
		}
		return result;
	}

}
