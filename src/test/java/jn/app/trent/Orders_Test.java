/*
 * Tests the order screens against the test backend. place_order() seeds one checked-out order for
 * shop 1, and Order_Activity's Upcoming and History tabs are read through tab(). Rows lead on to
 * Order_Status_Activity, the tracking map and Detail_History_Activity for reordering; each started
 * intent is passed to the next built activity, so every screen gets the extras its real caller
 * set. status_screen() instead builds Order_Status_Activity from hand-made extras to cover each
 * status's layout. One test cuts the network and spoils the token to cover the error paths.
 */
package jn.app.trent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import jn.app.trent.Activity.Check_Status_OnMap_Activity;
import jn.app.trent.Activity.Detail_History_Activity;
import jn.app.trent.Activity.Order_Activity;
import jn.app.trent.Activity.Order_Status_Activity;
import jn.app.trent.Fragment.Fragment_History;
import jn.app.trent.Fragment.Fragment_Upcoming;
import jn.app.trent.Fragment.SupportFragment;
import jn.app.trent.Response.Response_Of_Order_History;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.Pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Order tabs, order status and tracking, reorder. */
public class Orders_Test extends App_Test {

    /** Shop 1 (Burger Point, +97444110001): 2 x Classic Beef Burger (25.0), delivery fee 10.0. */
    private static String place_order(String customer_id) throws Exception {
        // The token is the one log_in_new_user left in the default preferences, so place_order
        // must run after it.
        String token = AppUtils.get_shared_preferences_default(RuntimeEnvironment.getApplication()).getString(Pref.ACCESS_TOKEN, "");
        // The body is form-encoded: + stands for a space, and the size-extra and location fields
        // are sent blank.
        post("user/addTocart", token, "iCustomerID=" + customer_id + "&iSubID=1001&iMeal_Name=Classic+Beef+Burger&iNote=&iQty=2"
                + "&iPrice=25.0&iSizeExtraID=&iShopID=1&iLocationID=");
        // vLatitude 25.30 and vLongitude 51.50 become the delivery marker checked on the map.
        // tComment "Ring twice" is read back on the reorder screen.
        JSONObject r = post("user/checkout_order", token, "iCustomerID=" + customer_id + "&iShopID=1&tComment=Ring+twice"
                + "&vBuilding=&vAddress=Doha&vLatitude=25.30&vLongitude=51.50&iLocationID=");
        // Returns the iOrderID of the first entry in the checkout reply's DATA array.
        return r.getJSONArray("DATA").getJSONObject(0).getString("iOrderID");
    }

    /**
     * Finds the first attached fragment of the given class and returns its root view. If the
     * activity holds no such fragment, the AssertionError names the page.
     */
    private static View tab(Order_Activity a, Class<? extends Fragment> page) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (page.isInstance(f)) return f.getView();
        throw new AssertionError("no " + page.getSimpleName());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void tabs_show_the_placed_order_upcoming_and_in_history() throws Exception {
        place_order(log_in_new_user());
        Order_Activity a = Robolectric.buildActivity(Order_Activity.class).setup().get();
        RecyclerView upcoming = tab(a, Fragment_Upcoming.class).findViewById(R.id.detail_recycle);
        RecyclerView history = tab(a, Fragment_History.class).findViewById(R.id.detail_recycle);
        // The one new order is expected to appear in both tabs at the same time.
        wait_until(() -> upcoming.getChildCount() == 1 && history.getChildCount() == 1);

        View row = upcoming.getChildAt(0);
        assertEquals("Burger Point", text(row, R.id.item_name));
        assertEquals("New", text(row, R.id.item_status));
        assertEquals("2 items", text(row, R.id.total_order));
        // 60.0 is 2 × 25.0 for the burgers plus the 10.0 delivery fee.
        assertEquals("60.0", text(row, R.id.total_amount));
        assertEquals("Burger Point", text(history.getChildAt(0), R.id.item_name));
        assertEquals("60.0", text(history.getChildAt(0), R.id.total_amount));

        // A 200 reply without a DATA list shows the empty view.
        Fragment_Upcoming.sync_data(new Response_Of_Order_History());
        // sync_data is called on the class, yet the empty view is awaited on the fragment the
        // activity holds.
        wait_until(() -> tab(a, Fragment_Upcoming.class).findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
    }

    /** Offline start shows the error; back online, a pull whose request fails stops the spinner. */
    @Test
    public void offline_start_and_failed_pull_to_refresh() throws Exception {
        log_in_new_user();
        // The current network is saved before it is cleared so it can be restored below. With no
        // active network, the activity shows internet_error during setup.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Order_Activity a = Robolectric.buildActivity(Order_Activity.class).setup().get();
        assertEquals(a.getString(R.string.internet_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        shadowOf(cm).setActiveNetworkInfo(online);
        // The network is back but the token is spoiled, so each pull reaches the backend and is
        // refused.
        AppUtils.get_shared_preferences_default(a).edit().putString(Pref.ACCESS_TOKEN, "expired").commit();
        // Both tabs are pulled in turn, and each must stop refreshing and show the backend's
        // refusal message.
        for (Class<? extends Fragment> page : Arrays.asList(Fragment_Upcoming.class, Fragment_History.class)) {
            SwipeRefreshLayout swipe = tab(a, page).findViewById(R.id.swipe_to_refresh_layout);
            pull(swipe);
            wait_until(() -> !swipe.isRefreshing());
            assertEquals("Unknown or missing access token", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
    }

    @Test
    public void upcoming_row_opens_status_call_and_tracking_map() throws Exception {
        String order_id = place_order(log_in_new_user());
        // OnTheWay is the status that draws step 4 and lets the tracking map open.
        server.set_order_status(order_id, "OnTheWay");
        Order_Activity a = Robolectric.buildActivity(Order_Activity.class).setup().get();
        RecyclerView upcoming = tab(a, Fragment_Upcoming.class).findViewById(R.id.detail_recycle);
        wait_until(() -> upcoming.getChildCount() == 1);
        // Tapping the upcoming row starts Order_Status_Activity. That intent is replayed to build
        // the status screen.
        upcoming.getChildAt(0).performClick();

        Order_Status_Activity status = Robolectric.buildActivity(Order_Status_Activity.class, next_started(a)).setup().get();
        assertEquals(status.getString(R.string.status_4), text(status.getWindow().getDecorView(), R.id.status_text));
        assertEquals(status.getString(R.string.status_desc_4), text(status.getWindow().getDecorView(), R.id.status_desc_text));
        status.findViewById(R.id.call).performClick();
        Intent dial = next_started(status);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent uses the shop's number from place_order unchanged, keeping its + prefix.
        assertEquals("tel:+97444110001", dial.getData().toString());

        status.findViewById(R.id.check_map).performClick();
        Intent track = next_started(status);
        assertEquals(Check_Status_OnMap_Activity.class.getName(), track.getComponent().getClassName());
        Check_Status_OnMap_Activity map = Robolectric.buildActivity(Check_Status_OnMap_Activity.class, track).setup().get();
        // getMapAsync hands the map to a callback, so an array carries it out. The wait then also
        // needs both markers to have been added.
        GoogleMap[] google_map = new GoogleMap[1];
        ((SupportFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapfragment))
                .getMapAsync(m -> google_map[0] = m);
        wait_until(() -> google_map[0] != null && google_map[0].getMarkers().size() == 2);

        JSONObject driver = post("user/get_driver_location", AppUtils.get_shared_preferences_default(a).getString(Pref.ACCESS_TOKEN, ""),
                "iOrderID=" + order_id).getJSONObject("DATA");
        List<Marker> markers = google_map[0].getMarkers();
        // The first marker is the driver, matched to the backend's driver location within 0.001
        // degrees. The second is the checkout's 25.30, 51.50, matched almost exactly, and the
        // camera is centred on the driver.
        assertEquals(map.getString(R.string.marker_driver), markers.get(0).getTitle());
        assertEquals(driver.getDouble("vLatitude"), markers.get(0).getPosition().latitude, 0.001);
        assertEquals(driver.getDouble("vLongitude"), markers.get(0).getPosition().longitude, 0.001);
        assertEquals(25.30, markers.get(1).getPosition().latitude, 1e-9);
        assertEquals(51.50, markers.get(1).getPosition().longitude, 1e-9);
        assertEquals(driver.getDouble("vLatitude"), google_map[0].getCameraPosition().target.latitude, 0.001);
    }

    /** The steps each status draws; the map opens only on the way. */
    @Test
    public void status_steps_by_order_status() {
        // For Accepted, the description is status_desc_1 with a space and the shop name appended,
        // and check_map starts nothing.
        Order_Status_Activity s = status_screen("Accepted");
        assertEquals(s.getString(R.string.status_desc_1) + " Burger Point", text(s.getWindow().getDecorView(), R.id.status_desc_text));
        s.findViewById(R.id.check_map).performClick();
        assertNull(next_started(s));

        s = status_screen("Ready");
        assertEquals(s.getString(R.string.status_3), text(s.getWindow().getDecorView(), R.id.status_text));
        // For Ready, view_2 is drawn in colorPrimary as a done step and view_3 in view_status as
        // pending; both are read as ColorDrawable backgrounds.
        int done = s.getResources().getColor(R.color.colorPrimary), pending = s.getResources().getColor(R.color.view_status);
        assertEquals(done, ((ColorDrawable) s.findViewById(R.id.view_2).getBackground()).getColor());
        assertEquals(pending, ((ColorDrawable) s.findViewById(R.id.view_3).getBackground()).getColor());

        // New hides the step bar and the map button and shows status_desc_5. Delivered hides the
        // whole content layout.
        s = status_screen("New");
        assertFalse(shown(s, R.id.status_layout));
        assertFalse(shown(s, R.id.check_map));
        assertEquals(s.getString(R.string.status_desc_5), text(s.getWindow().getDecorView(), R.id.status_desc_text));

        assertFalse(shown(status_screen("Delivered"), R.id.main_content_layout));
    }

    /**
     * Builds the status screen directly from the extras status, rest_name, rest_mobile, order_id
     * and is_from_not set to false, with no backend order behind it.
     */
    private static Order_Status_Activity status_screen(String status) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Order_Status_Activity.class)
                .putExtra("status", status).putExtra("rest_name", "Burger Point")
                .putExtra("rest_mobile", "+97444110001").putExtra("order_id", "1").putExtra("is_from_not", false);
        return Robolectric.buildActivity(Order_Status_Activity.class, i).setup().get();
    }

    @Test
    public void history_row_shows_totals_and_reorders() throws Exception {
        String customer_id = log_in_new_user();
        place_order(customer_id);
        Order_Activity a = Robolectric.buildActivity(Order_Activity.class).setup().get();
        RecyclerView history = tab(a, Fragment_History.class).findViewById(R.id.detail_recycle);
        RecyclerView upcoming = tab(a, Fragment_Upcoming.class).findViewById(R.id.detail_recycle);
        wait_until(() -> history.getChildCount() == 1 && upcoming.getChildCount() == 1);
        // resend_order on the history row starts Detail_History_Activity for a result.
        history.getChildAt(0).findViewById(R.id.resend_order).performClick();

        // The request intent is kept so the result can later be delivered back against it.
        ShadowActivity.IntentForResult opened = shadowOf(a).getNextStartedActivityForResult();
        ActivityController<Detail_History_Activity> c = Robolectric.buildActivity(Detail_History_Activity.class, opened.intent).setup();
        Detail_History_Activity d = c.get();
        View root = d.getWindow().getDecorView();
        // The totals repeat the placed order: 2 × 25.0 gives a 50.0 subtotal, plus a 10.0 fee, for
        // 60.0.
        assertEquals("50.0", text(root, R.id.subtotal));
        assertEquals("10.0", text(root, R.id.delivery_fee));
        assertEquals("60.0", text(root, R.id.total));
        assertEquals("Ring twice", text(root, R.id.note_edit));

        // Resending places a second order. The detail screen finishes with RESULT_OK, and the
        // backend then lists two upcoming orders.
        d.findViewById(R.id.resend_btn).performClick();
        wait_until(d::isFinishing);
        assertEquals("Your order has been placed again", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        String token = AppUtils.get_shared_preferences_default(a).getString(Pref.ACCESS_TOKEN, "");
        assertEquals(2, post("user/get_Upcoming_order", token, "iCustomerID=" + customer_id).getJSONArray("DATA").length());

        // The result is handed back to Order_Activity manually, and the test then awaits the
        // upcoming tab's reload to two rows.
        shadowOf(a).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        wait_until(() -> upcoming.getChildCount() == 2);
    }
}
