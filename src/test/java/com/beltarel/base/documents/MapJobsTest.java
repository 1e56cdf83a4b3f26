/*
 * Map tests that start from a stored session on the home screen and drive the app through its left
 * menu, its list/map spinner and synthesized touch events. Each test inserts contact bases with
 * coordinates and the records placed on them through ContactProvider. It then waits for a MapView
 * whose marker overlay holds the expected number of items before checking centers, markers and the
 * activities taps start. Tests that need a device position set it through
 * LocationClient.LOCATION_PROPERTY and clear it in finally so no later test sees it. Geocoding is
 * checked by running MapFragmentService by hand and waiting for its finish broadcast.
 */
package com.beltarel.base.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.beltarel.base.R;
import com.beltarel.base.Screens;
import com.beltarel.base.adapter.entity.ContactItemEntity;
import com.beltarel.base.entity.ContactBase;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.provider.call.ContactProvider;
import com.beltarel.base.ui.BaseDetailActivity;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.contacts.ContactDetailActivity;
import com.beltarel.base.ui.deals.DealDetailActivity;
import com.beltarel.base.ui.leads.LeadDetailActivity;
import com.beltarel.base.ui.map.MapFragmentService;
import com.beltarel.base.ui.widget.FluEditText;
import com.beltarel.server.ServerFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The map jobs from the app's start (a stored session → Home): the list/map navigation of the contacts and deals
 * pages, the locate button, one lead on a map from its info tab, the radius filter, my position on a new
 * contact's form, and the background geocoding of a saved address. Positions come from the Baidu stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    private ServerFixture fixture;

    @Before
    public void setUp() {
        fixture = new ServerFixture();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /**
     * Only the menu rows laid out as children are searched. The first whose texts contain the
     * label is clicked, and the half-second idle lets the new page load. No match throws an
     * AssertionError.
     */
    static void openPage(HomeActivity home, int label) {
        ListView menu = (ListView) home.findViewById(R.id.fragment_base_left_listview);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (Screens.texts(menu.getChildAt(i)).contains(home.getString(label))) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                Screens.idle(500);
                return;
            }
        }
        throw new AssertionError("no menu row " + home.getString(label));
    }

    /** Picks a row of the action bar's list navigation (the list/map spinner), as a user's choice does. */
    static void navigate(Activity activity, int position) {
        // Takes the first Spinner found depth-first in the window; the assert makes sure it is the
        // list/map navigation and not another spinner.
        android.widget.Spinner spinner = find(activity.getWindow().getDecorView(), android.widget.Spinner.class);
        assertTrue(spinner.getAdapter() instanceof com.beltarel.base.adapter.ListNavigationAdapter);
        // Passing false selects without animation; in these tests position 1 shows the map and
        // position 0 the list.
        spinner.setSelection(position, false);
        Screens.idle(500);
    }

    /**
     * Depth-first search that returns the view itself if it matches, otherwise the first match
     * among its descendants, or null.
     */
    static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void tap(MapView map, Point p) {
        // A down and an up at the same point 50 ms apart, which the map treats as a tap rather
        // than a drag.
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    private HomeActivity home;
    private ContactProvider provider;

    private void start() {
        // Stores a session before launch so the app goes straight to home without the login
        // screen.
        Screens.storeSession("token-1", 1, "ann@crm.example");
        home = (HomeActivity) Screens.launchUntil(HomeActivity.class);
        provider = new ContactProvider(home);
    }

    /**
     * Inserted at once so the base has an id before a person, lead or deal mapping refers to it.
     */
    private ContactBase base(double lat, double lng) {
        ContactBase base = new ContactBase();
        base.setLagtitude(lat);
        base.setLongitude(lng);
        provider.insertContactBase(base);
        return base;
    }

    private com.beltarel.base.entity.ContactPerson person(String first, ContactBase base) {
        com.beltarel.base.entity.ContactPerson person = new com.beltarel.base.entity.ContactPerson();
        person.setFirstName(first);
        person.setLastName("Park");
        person.setBase(base);
        provider.insertContactPerson(person);
        return person;
    }

    private Lead lead(ContactBase base) {
        Lead lead = new Lead();
        lead.setFirstName("Lena");
        lead.setLastName("Lee");
        lead.setBase(base);
        // Status id 1 must exist as a row for screens that resolve the status; the info tab test
        // saves it first.
        lead.setStatuId(1);
        provider.insertLead(lead);
        return lead;
    }

    /**
     * Returns the first marker overlay; the tests place one kind of marker per map.
     */
    private static ItemizedOverlay markers(MapView map) {
        for (Overlay o : map.getOverlays()) if (o instanceof ItemizedOverlay) return (ItemizedOverlay) o;
        throw new AssertionError("no marker overlay");
    }

    /** Waits until the screen shows the map with that many markers (the rows load in the background). */
    private static MapView mapWith(Activity activity, int count) {
        // Array holder so the lambda can return the map it found; the wait passes only once an
        // overlay holds exactly count items.
        MapView[] map = new MapView[1];
        Screens.waitFor(count + " markers on the map", () -> (map[0] = (MapView) activity.findViewById(R.id.bmapView)) != null
                && map[0].getOverlays().stream().anyMatch(o -> o instanceof ItemizedOverlay && ((ItemizedOverlay) o).size() == count));
        return map[0];
    }

    /**
     * Null until the map has added its own-position overlay, which happens after the first fix.
     */
    private static MyLocationOverlay myPosition(MapView map) {
        for (Overlay o : map.getOverlays()) if (o instanceof MyLocationOverlay) return (MyLocationOverlay) o;
        return null;
    }

    /** Taps the first marker, then the info window above it; returns what that started. */
    private static Intent tapMarkerThenWindow(Activity activity, MapView map) {
        // The first tap 5 px above the marker's pixel point hits the marker itself and must start
        // nothing; the second, 30 px above, hits the info window shown over it.
        Point p = map.toPixels(markers(map).getItem(0).getPoint());
        tap(map, new Point(p.x, p.y - 5));
        assertNull(Screens.next(activity));
        tap(map, new Point(p.x, p.y - 30));
        return Screens.next(activity);
    }

    @Test
    public void contactsMapShowsAMarkerPerPlacedContactAndOpensItsDetail() {
        start();
        person("Lena", base(31.2397, 121.4846));
        // A base at 0,0 counts as not placed, so only one marker is expected.
        person("Nobase", base(0, 0));
        openPage(home, R.string.main_left_menu_contacts);
        navigate(home, 1);
        MapView map = mapWith(home, 1);
        // The map centres on the placed contact: 31.2397 degrees is 31239700 in micro-degrees.
        assertEquals(31239700, map.getMapCenter().getLatitudeE6());
        Intent detail = tapMarkerThenWindow(home, map);
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Lena Park", ((ContactItemEntity) detail.getSerializableExtra("entityId")).getFullName());
        navigate(home, 0);
        // Switching back to the list removes the map view from the window.
        assertNull(home.findViewById(R.id.bmapView));
    }

    @Test
    public void dealsMapPlacesEachDealAtItsContactAndOpensTheDeal() {
        start();
        com.beltarel.base.provider.call.DealProvider deals = new com.beltarel.base.provider.call.DealProvider(home);
        Deal deal = new Deal();
        deal.setName("Big order");
        deals.insertDeal(deal);
        com.beltarel.base.entity.logic.DealContactMapping main = new com.beltarel.base.entity.logic.DealContactMapping();
        main.setDealId(deal.getId());
        // The mapping links the deal to the person's id as its main contact, so the deal's marker
        // sits at that person's base.
        main.setContacType(10);
        main.setContactId(person("Lena", base(30.6571, 104.0660)).getId());
        main.setMain(true);
        deals.insertDealContactMapping(main);
        openPage(home, R.string.main_left_menu_deals);
        navigate(home, 1);
        MapView map = mapWith(home, 1);
        // 30.6571 degrees gives 30657100 micro-degrees, the main contact's latitude.
        assertEquals(30657100, markers(map).getItem(0).getPoint().getLatitudeE6());
        Intent detail = tapMarkerThenWindow(home, map);
        assertEquals(DealDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Big order", ((Deal) detail.getSerializableExtra("entityId")).getName());
    }

    @Test
    public void homeIsRebuiltAfterARotationWhileTheMapIsShown() {
        start();
        openPage(home, R.string.main_left_menu_contacts);
        navigate(home, 1);
        Screens.waitFor("the map", () -> home.findViewById(R.id.bmapView) != null);
        // Recreating while the map is shown must let the old home instance finish being destroyed.
        home.recreate();
        Screens.idle(500);
        assertTrue(home.isDestroyed());
    }

    @Test
    public void locateButtonCyclesFollowCompassAndNormal() {
        // The device position the location client reports during this test.
        System.setProperty(LocationClient.LOCATION_PROPERTY, "22.5410,114.0579");
        try {
            start();
            openPage(home, R.string.main_left_menu_contacts);
            navigate(home, 1);
            MapView[] shown = new MapView[1];
            Screens.waitFor("the map", () -> (shown[0] = (MapView) home.findViewById(R.id.bmapView)) != null);
            MapView map = shown[0];
            View button = home.findViewById(R.id.button1);
            button.performClick();
            // The first click waits for a fix and enters follow mode, centring the map on 22.5410,
            // i.e. 22541000 micro-degrees.
            Screens.waitFor("a fix", () -> myPosition(map) != null
                    && myPosition(map).getLocationMode() == MyLocationOverlay.LocationMode.FOLLOWING);
            assertEquals(22541000, map.getMapCenter().getLatitudeE6());
            // Further clicks switch the mode at once, from following to compass and then to
            // normal.
            button.performClick();
            assertEquals(MyLocationOverlay.LocationMode.COMPASS, myPosition(map).getLocationMode());
            button.performClick();
            assertEquals(MyLocationOverlay.LocationMode.NORMAL, myPosition(map).getLocationMode());
        } finally {
            System.clearProperty(LocationClient.LOCATION_PROPERTY);
        }
    }

    @Test
    public void leadInfoTabOpensTheLeadOnAMap() {
        start();
        ContactBase base = base(30.2784, 120.1289);
        // Owner, city and address are set so the info tab has a located address to show.
        base.setOwnerId(1);
        base.setCity("Hangzhou");
        base.setAddress("Wensan Road 90");
        provider.updateContactBase(base);
        com.beltarel.base.entity.stage.LeadStatu status = new com.beltarel.base.entity.stage.LeadStatu(); // as a pull stores it
        status.setId(1);
        status.setName("New");
        com.beltarel.base.provider.call.ContactProvider2.instance.saveEntity(
                com.beltarel.base.provider.tables.LeadStatuTable.INSTANCE, status, null);
        Lead lead = lead(base);
        BaseDetailActivity.start(home, lead, LeadDetailActivity.class);
        Activity detail = Screens.open(Screens.next(home));
        Screens.idle(500);
        // The map image on the info tab opens a screen with this one lead on a map.
        detail.findViewById(R.id.map_image).performClick();
        Activity one = Screens.open(Screens.next(detail));
        MapView map = mapWith(one, 1);
        assertEquals(30278400, map.getMapCenter().getLatitudeE6());
        Intent back = tapMarkerThenWindow(one, map);
        // Tapping the lead's info window returns to its detail screen.
        assertEquals(LeadDetailActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void radiusFilterLeavesOutContactsFartherThanTheRadius() {
        System.setProperty(LocationClient.LOCATION_PROPERTY, "31.2397,121.4846");
        try {
            start();
            // About 50 m from the reported position.
            person("Near", base(31.2400, 121.4850));
            // About 2 km from the reported position: the latitude differs by 0.0043 degrees (about
            // 480 m) and the longitude by 0.0212 degrees (about 2 km at this latitude).
            person("Far", base(31.2354, 121.5058));
            openPage(home, R.string.main_left_menu_contacts);
            shadowOf(home).clickMenuItem(R.id.menu_filter_radius);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            // Row 1 of the radius choices is the 500 m radius.
            dialog.getListView().performItemClick(null, 1, 1); // 500 m
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.waitFor("the far contact left out", () -> !Screens.texts(home.getWindow().getDecorView()).contains("Far Park"));
            assertTrue(Screens.texts(home.getWindow().getDecorView()).contains("Near Park"));
        } finally {
            System.clearProperty(LocationClient.LOCATION_PROPERTY);
        }
    }

    @Test
    public void newContactFormFillsTheAddressFromMyPosition() {
        // The street and city of the new contact's form are filled by reverse geocoding this
        // position.
        System.setProperty(LocationClient.LOCATION_PROPERTY, "31.2354,121.5058");
        try {
            start();
            openPage(home, R.string.main_left_menu_contacts);
            shadowOf(home).clickMenuItem(R.id.menu_sub_add_person);
            Activity edit = Screens.open(Screens.next(home));
            FluEditText street = (FluEditText) edit.findViewById(R.id.et_street);
            Screens.waitFor("address filled", () -> street.getText().toString().equals("Century Avenue 100"));
            assertTrue(Screens.texts(edit.findViewById(R.id.et_city)).contains("Shanghai"));
        } finally {
            System.clearProperty(LocationClient.LOCATION_PROPERTY);
        }
    }

    @Test
    public void savedAddressIsGeocodedInTheBackground() {
        start();
        openPage(home, R.string.main_left_menu_contacts);
        shadowOf(home).clickMenuItem(R.id.menu_sub_add_person);
        Activity edit = Screens.open(Screens.next(home));
        FluEditText street = (FluEditText) edit.findViewById(R.id.et_street);
        // With no position property set, the form still fills the street from the default
        // position, which is awaited before overwriting it.
        Screens.waitFor("my position's address", () -> street.getText().length() > 0);
        ((FluEditText) edit.findViewById(R.id.et_first_name)).setText("Sam");
        street.setText("Shennan Avenue 6008");
        ((FluEditText) edit.findViewById(R.id.et_city)).setText("Shenzhen");
        // Saving queues MapFragmentService for the new base instead of geocoding in the
        // foreground.
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        Intent service = shadowOf(home.getApplication()).getNextStartedService();
        // Drains other started services until the one for MapFragmentService is reached.
        while (service != null && !service.getComponent().getClassName().equals(MapFragmentService.class.getName()))
            service = shadowOf(home.getApplication()).getNextStartedService();
        // The service intent carries the id of the saved base as map_base_id.
        int baseId = service.getIntExtra("map_base_id", 0);
        final boolean[] finished = new boolean[1];
        // The service announces the end of geocoding with this broadcast action, which the test
        // waits for instead of polling the table.
        home.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context c, Intent i) {
                finished[0] = true;
            }
        }, new android.content.IntentFilter("com.mengqi.location.finish"));
        Robolectric.buildService(MapFragmentService.class, service).create().startCommand(0, 1);
        Screens.waitFor("location broadcast", () -> finished[0]);
        ContactBase stored = (ContactBase) com.beltarel.base.provider.call.ContactProvider2.instance.queryList(
                com.beltarel.base.provider.tables.ContactBaseTable.INSTANCE, "id=" + baseId, null).get(0);
        // The stored coordinates are the ones geocoding resolves for the saved street and city,
        // compared to within 1e-6 degrees.
        assertEquals(22.5410, stored.getLagtitude(), 1e-6);
        assertEquals(114.0579, stored.getLongitude(), 1e-6);
    }
}
