/*
 * Robolectric tests cover choosing a delivery place: the current position stored by the location
 * service, place-name search, saved addresses added through a popup, and picking a point on the
 * map. A shadow Geocoder with a fixed table of three places replaces the platform one, so reverse
 * lookups and name searches give fixed answers that the tests can predict. Most flows end by
 * writing the chosen place into the named preferences (title, address, latitude, longitude,
 * building) and starting the dashboard; opened for a result, the screens return an intent instead,
 * and the test hands it back itself. Saved addresses are checked against what the backend returns
 * for the customer.
 */
package jn.app.trent;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jn.app.trent.Activity.Dashboard_Activity;
import jn.app.trent.Activity.Search_On_Map_Activity;
import jn.app.trent.Activity.Select_Area_Activity;
import jn.app.trent.Service.LocationUpdateService;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.Constants;
import jn.app.trent.Utils.Pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Delivery area (current fix, place search, saved and new addresses) and map pick. */
@Config(shadows = Delivery_Area_Test.Doha_Geocoder.class, qualifiers = "h800dp") // a phone tall enough to show both places
public class Delivery_Area_Test extends App_Test {

    /** A geocoder that knows three places of Doha; a position gets the nearest one. */
    @Implements(Geocoder.class)
    public static class Doha_Geocoder {
        /**
         * Each row holds a name, a latitude and a longitude in degrees; the order decides ties and
         * the order of search results.
         */
        private static final Object[][] PLACES = {
                {"Al Sadd", 25.2854, 51.5310}, {"West Bay", 25.3200, 51.5300}, {"West Bay Lagoon", 25.3700, 51.5400}};

        @Implementation
        protected static boolean isPresent() {
            // Returning true lets the app treat a geocoder as available, so it calls the shadow
            // methods below instead of skipping the lookup.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Nearest by plain Euclidean distance in degrees. For 25.2860, 51.5200 the distance to
            // Al Sadd is about 0.011 and to West Bay about 0.035, so Al Sadd wins. The strict
            // less-than keeps the earlier row on a tie.
            Object[] best = PLACES[0];
            for (Object[] p : PLACES)
                if (Math.hypot((double) p[1] - latitude, (double) p[2] - longitude)
                        < Math.hypot((double) best[1] - latitude, (double) best[2] - longitude)) best = p;
            // The list always holds exactly one address, whatever max asks for and however far
            // away the position is.
            List<Address> found = new ArrayList<>();
            found.add(address(best));
            return found;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // Case-insensitive substring match on the full address line, capped at max results.
            // "west" matches West Bay and West Bay Lagoon; a name that matches nothing gives an
            // empty list.
            List<Address> found = new ArrayList<>();
            for (Object[] p : PLACES)
                if (found.size() < max && address(p).getAddressLine(0).toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT)))
                    found.add(address(p));
            return found;
        }

        private static Address address(Object[] place) {
            Address a = new Address(Locale.getDefault());
            a.setFeatureName((String) place[0]);
            a.setSubLocality((String) place[0]);
            a.setAdminArea("Doha");
            a.setLocality("Doha");
            a.setAddressLine(0, place[0] + ", Doha, Qatar");
            // Latitude and longitude come straight from the table, so a picked place stores the
            // table's values.
            a.setLatitude((double) place[1]);
            a.setLongitude((double) place[2]);
            return a;
        }
    }

    /**
     * Both fine and coarse location, the pair the screen asks for and the test grants.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private static SharedPreferences prefs() {
        // These are the app's named preferences, where position, delivery place and dashboard
        // title are kept; the token is in the default preferences instead.
        return AppUtils.get_shared_preferences(RuntimeEnvironment.getApplication());
    }

    private static Select_Area_Activity open_select_area(String from_where) throws Exception {
        // The FROM_WHERE extra tells the screen where it was opened from, which decides whether a
        // choice opens the dashboard or only returns a result.
        return open_select_area(new Intent(RuntimeEnvironment.getApplication(), Select_Area_Activity.class)
                .putExtra(Constants.FROM_WHERE, from_where));
    }

    private static Select_Area_Activity open_select_area(Intent intent) throws Exception {
        final Select_Area_Activity area = Robolectric.buildActivity(Select_Area_Activity.class, intent).setup().get();
        // Setup starts loading the saved addresses, so callers get the screen only once the
        // progress layout is hidden.
        wait_until(() -> !shown(area, R.id.progress_layout));
        return area;
    }

    private static String text(View root, int id) {
        // Takes a root view so it also works on popup content and on another activity's decor
        // view.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(Activity activity, int recycler, final int position) throws Exception {
        final RecyclerView list = activity.findViewById(recycler);
        // Waits until that position has a view holder, since rows exist only after layout.
        wait_until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void granted_permission_lets_the_service_store_a_fix_and_deliver_to_my_location_uses_it() throws Exception {
        log_in_new_user();
        // Removing the stored position forces it to come from the location service, not from the
        // login.
        prefs().edit().remove(Pref.LATITUDE).remove(Pref.LONGITUDE).commit();
        Select_Area_Activity area = open_select_area(Constants.FROM_VERIFY);

        // The settings check passes and the screen asks for location permission; the user allows it.
        ShadowActivity.PermissionsRequest asked = shadowOf(area).getLastRequestedPermission();
        // The permission request uses code 1000, and the same code is passed back below.
        assertEquals(1000, asked.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // Robolectric does not answer permission requests, so the grant is recorded first and then
        // the callback is called with both results granted.
        area.onRequestPermissionsResult(1000, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent service = shadowOf(area).getNextStartedService();
        assertEquals(LocationUpdateService.class.getName(), service.getComponent().getClassName());
        // The service is built from the intent the screen started and given a start command, so it
        // begins listening for positions.
        Robolectric.buildService(LocationUpdateService.class, service).create().startCommand(0, 1);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.2860);
        fix.setLongitude(51.5200);
        // The position is stamped with the current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) area.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The service writes the position to preferences as text; 25.2860 is stored in its
        // shortest form "25.286".
        wait_until(() -> "25.286".equals(prefs().getString(Pref.LATITUDE, "")));
        assertEquals("51.52", prefs().getString(Pref.LONGITUDE, ""));

        // Deliver to my location copies the stored position into the delivery keys and then opens
        // the dashboard.
        area.findViewById(R.id.deliver_to_location).performClick();
        assertEquals("25.286", prefs().getString(Pref.LATITUDE_DELIVER, ""));
        assertEquals("51.52", prefs().getString(Pref.LONGITUDE_DELIVER, ""));
        assertEquals(Dashboard_Activity.class.getName(), next_started(area).getComponent().getClassName());
        assertTrue(area.isFinishing());

        // Next time the permission is already there: the stored fix is named at once.
        area = open_select_area(Constants.FROM_VERIFY);
        // With permission already granted, the stored position is reverse-geocoded at once:
        // 25.286, 51.52 is nearest to Al Sadd, whose short name becomes the title and whose
        // address line becomes the delivery address.
        area.findViewById(R.id.deliver_to_location).performClick();
        assertEquals("Al Sadd", prefs().getString(Pref.DASHBOARD_TITLE, ""));
        assertEquals("Al Sadd, Doha, Qatar", prefs().getString(Pref.ADDRESS_DELIVER, ""));
        assertEquals("25.286", prefs().getString(Pref.LATITUDE_DELIVER, ""));
    }

    @Test
    public void place_search_lists_predictions_and_a_tap_sets_the_delivery_place() throws Exception {
        log_in_new_user();
        final Select_Area_Activity area = open_select_area(Constants.FROM_VERIFY);
        // The result list stays hidden until a search returns something.
        assertFalse(shown(area, R.id.search_area_layout));

        ((TextView) area.findViewById(R.id.search_areas_edit)).setText("west");
        // The search runs asynchronously after the text changes, so the test waits for the list to
        // appear.
        wait_until(() -> shown(area, R.id.search_area_layout));
        RecyclerView places = area.findViewById(R.id.search_area_recycle);
        assertEquals(2, places.getAdapter().getItemCount());
        // Rows show the full address line, in table order.
        assertEquals("West Bay, Doha, Qatar", text(row(area, R.id.search_area_recycle, 0), R.id.area_name));

        // From verification the tapped place is geocoded and the dashboard opens.
        row(area, R.id.search_area_recycle, 1).performClick();
        // Row 1 is West Bay Lagoon; from verification, its short name becomes the title, and its
        // address line and table coordinates, printed as 25.37 and 51.54, become the delivery
        // place.
        assertEquals("West Bay Lagoon", prefs().getString(Pref.DASHBOARD_TITLE, ""));
        assertEquals("West Bay Lagoon, Doha, Qatar", prefs().getString(Pref.ADDRESS_DELIVER, ""));
        assertEquals("25.37", prefs().getString(Pref.LATITUDE_DELIVER, ""));
        assertEquals("51.54", prefs().getString(Pref.LONGITUDE_DELIVER, ""));
        assertEquals(Dashboard_Activity.class.getName(), next_started(area).getComponent().getClassName());
        // A place the geocoder cannot find keeps the delivery place and still opens the dashboard.
        area.get_lat_long_from_address("Nowhere");
        // With no match the delivery position stays as the last pick, yet the dashboard is still
        // started.
        assertEquals("25.37", prefs().getString(Pref.LATITUDE_DELIVER, ""));
        assertEquals(Dashboard_Activity.class.getName(), next_started(area).getComponent().getClassName());

        // Opened from the dashboard's title, a tap only renames the dashboard.
        Dashboard_Activity home = Robolectric.buildActivity(Dashboard_Activity.class).setup().get();
        // Tapping the dashboard title opens the area screen for a result, and the captured intent
        // is reused to build it.
        home.findViewById(R.id.dashboard_title).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        final Select_Area_Activity again = open_select_area(asked.intent);
        ((TextView) again.findViewById(R.id.search_areas_edit)).setText("bay");
        wait_until(() -> shown(again, R.id.search_area_layout));
        // "bay" matches both places, and row 0 is West Bay.
        row(again, R.id.search_area_recycle, 0).performClick();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        // The result is passed back by hand, since Robolectric does not deliver it.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        assertEquals("West Bay", text(home.getWindow().getDecorView(), R.id.dashboard_title));
        // The delivery address still holds West Bay Lagoon from the earlier pick, showing that
        // this path renames the title only.
        assertEquals("West Bay Lagoon, Doha, Qatar", prefs().getString(Pref.ADDRESS_DELIVER, ""));
    }

    @Test
    public void new_address_from_the_popup_is_saved_listed_and_chosen() throws Exception {
        final String customer = log_in_new_user();
        final Select_Area_Activity area = open_select_area(Constants.FROM_DASHBOARD);
        final RecyclerView saved = area.findViewById(R.id.office_home_address_recycle);
        // A new customer has no saved addresses, so the adapter starts empty.
        assertEquals(0, saved.getAdapter().getItemCount());

        area.findViewById(R.id.add_address_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View dialog = popup.getContentView();
        // The popup fills its location line with the short name of the current place.
        assertEquals("Al Sadd", text(dialog, R.id.my_current_location));

        // Saving without a name only shows the name error; typing hides it.
        dialog.findViewById(R.id.save_btn).performClick();
        // Saving with an empty name shows the name error and keeps the popup open; nothing is
        // sent.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.location_name_error).getVisibility());
        assertTrue(popup.isShowing());
        ((TextView) dialog.findViewById(R.id.location_name_edittxt)).setText("Home");
        // The error is hidden by the text change itself, before any new save.
        assertEquals(View.GONE, dialog.findViewById(R.id.location_name_error).getVisibility());

        dialog.findViewById(R.id.save_btn).performClick();
        // A valid save closes the popup at once; the request and the list reload follow
        // asynchronously.
        assertFalse(popup.isShowing());
        wait_until(() -> saved.getAdapter().getItemCount() == 1 && !shown(area, R.id.progress_layout));
        assertEquals("Your address has been saved", ShadowToast.getTextOfLatestToast());
        // Saved rows are shown as "name : address".
        assertEquals("Home : Al Sadd", text(row(area, R.id.office_home_address_recycle, 0), R.id.home_address));
        JSONObject stored = post("user/get_user_location", token(), "iCustomerID=" + customer).getJSONArray("DATA").getJSONObject(0);
        // The backend returns the coordinates as strings, with the trailing zero of 51.5310 gone.
        assertEquals("25.2854", stored.getString("Latitude"));
        assertEquals("51.531", stored.getString("Longitude"));

        // Tapping the saved address makes it the delivery address.
        row(area, R.id.office_home_address_recycle, 0).performClick();
        // A saved address sets the title and delivery address to its stored address, not to the
        // full address line.
        assertEquals("Al Sadd", prefs().getString(Pref.DASHBOARD_TITLE, ""));
        assertEquals("Al Sadd", prefs().getString(Pref.ADDRESS_DELIVER, ""));
        assertEquals("25.2854", prefs().getString(Pref.LATITUDE_DELIVER, ""));
        assertEquals(Dashboard_Activity.class.getName(), next_started(area).getComponent().getClassName());
    }

    @Test
    public void map_pick_from_select_area_stores_the_place_under_the_moved_camera() throws Exception {
        log_in_new_user();
        // Granting before the screen opens means no permission request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        Select_Area_Activity area = open_select_area(Constants.FROM_DASHBOARD);
        area.findViewById(R.id.select_from_map).performClick();
        Intent intent = next_started(area);
        // The map screen is started directly, with SELECT_FROM_MAP, so it will write the place
        // itself rather than return it.
        assertEquals(Constants.SELECT_FROM_MAP, intent.getStringExtra(Constants.FROM_WHERE));

        Search_On_Map_Activity map = pick_on_map(intent);
        // West Bay comes from the camera move in pick_on_map, and the building comes from what it
        // typed.
        assertEquals("West Bay", prefs().getString(Pref.DASHBOARD_TITLE, ""));
        assertEquals("West Bay", prefs().getString(Pref.ADDRESS_DELIVER, ""));
        assertEquals("25.32", prefs().getString(Pref.LATITUDE_DELIVER, ""));
        assertEquals("51.53", prefs().getString(Pref.LONGITUDE_DELIVER, ""));
        assertEquals("12", prefs().getString(Pref.BUILDING_DELIVER, ""));
        // From this path the map screen starts the dashboard itself and finishes.
        assertEquals(Dashboard_Activity.class.getName(), next_started(map).getComponent().getClassName());
        assertTrue(map.isFinishing());
    }

    @Test
    public void map_pick_from_the_add_address_popup_returns_the_place_and_is_saved() throws Exception {
        final String customer = log_in_new_user();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        final Select_Area_Activity area = open_select_area(Constants.FROM_DASHBOARD);
        area.findViewById(R.id.add_address_layout).performClick();
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        dialog.findViewById(R.id.select_from_map).performClick();
        // From the popup the map is started for a result, with a different FROM_WHERE value that
        // makes it return the place.
        ShadowActivity.IntentForResult asked = shadowOf(area).getNextStartedActivityForResult();
        assertEquals(Constants.SELECT_FROM_MAP_POPUP, asked.intent.getStringExtra(Constants.FROM_WHERE));

        Search_On_Map_Activity map = pick_on_map(asked.intent);
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertTrue(map.isFinishing());
        // The map's result goes back to the area screen, which fills the still open popup.
        shadowOf(area).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertEquals("West Bay", text(dialog, R.id.my_current_location));

        ((TextView) dialog.findViewById(R.id.location_name_edittxt)).setText("Office");
        // The save sends the name together with the place and the building, floor and flat typed
        // on the map.
        dialog.findViewById(R.id.save_btn).performClick();
        final RecyclerView saved = area.findViewById(R.id.office_home_address_recycle);
        wait_until(() -> saved.getAdapter().getItemCount() == 1 && !shown(area, R.id.progress_layout));
        // The backend is read directly so every stored field can be checked, including the floor
        // under its key "iFoor_No".
        JSONArray stored = post("user/get_user_location", token(), "iCustomerID=" + customer).getJSONArray("DATA");
        JSONObject office = stored.getJSONObject(0);
        assertEquals("Office", office.getString("iName"));
        assertEquals("West Bay", office.getString("iAddress"));
        assertEquals("25.32", office.getString("Latitude"));
        assertEquals("51.53", office.getString("Longitude"));
        assertEquals("12", office.getString("iBuilding_name"));
        assertEquals("3", office.getString("iFoor_No"));
        assertEquals("7", office.getString("iFlat_No"));
    }

    /** Opens the map screen, waits for the stored fix to be named, drags to West Bay and proceeds. */
    private static Search_On_Map_Activity pick_on_map(Intent intent) throws Exception {
        // Built with the caller's intent, so the FROM_WHERE extra decides how proceed ends.
        final Search_On_Map_Activity map = Robolectric.buildActivity(Search_On_Map_Activity.class, intent).setup().get();
        // The screen first names the stored position; waiting for Al Sadd makes sure the later
        // camera move is what changes the text.
        wait_until(() -> "Al Sadd".equals(text(map.getWindow().getDecorView(), R.id.location_text)));
        // A one-element array lets the lambda store the map, since a lambda may only capture
        // effectively final variables.
        final GoogleMap[] google_map = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapfragment))
                .getMapAsync(m -> google_map[0] = m);
        // getMapAsync answers later, so the test waits until the map has been handed over.
        wait_until(() -> google_map[0] != null);
        // 25.3190, 51.5310 is about 0.0014 from West Bay and about 0.034 from Al Sadd, so the
        // camera's new centre reverse-geocodes to West Bay.
        google_map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(25.3190, 51.5310), 15));
        // The label updates only after the camera move is handled, so the building fields are
        // filled after this wait.
        wait_until(() -> "West Bay".equals(text(map.getWindow().getDecorView(), R.id.location_text)));
        ((TextView) map.findViewById(R.id.building_no_edit)).setText("12");
        ((TextView) map.findViewById(R.id.floor_no_edit)).setText("3");
        ((TextView) map.findViewById(R.id.flat_no_edit)).setText("7");
        // Proceed uses the place under the camera and the typed building, floor and flat.
        map.findViewById(R.id.proceed).performClick();
        return map;
    }

    private static String token() {
        // Same as in the dashboard tests: the token from the default preferences, or an empty
        // string.
        return AppUtils.get_shared_preferences_default(RuntimeEnvironment.getApplication()).getString(Pref.ACCESS_TOKEN, "");
    }
}
