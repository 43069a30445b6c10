/*
 * Robolectric tests drive the dashboard, the category search screen and the floating bottom menu,
 * using the shared App_Test helpers for login, polling and backend calls. Each test logs in a
 * fresh user, builds a screen through Robolectric's full setup() lifecycle, then polls with
 * wait_until until its progress layout hides, because loading happens off the main flow. Row
 * counts and texts are compared with what post returns from the same endpoint, so the screen and a
 * direct call must agree. The private helpers read the access token from default preferences,
 * reach RecyclerView rows only once they are laid out, and report which activity a menu tap
 * started.
 */
package jn.app.trent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import jahirfiquitiva.libs.fabsmenu.FABsMenu;
import jn.app.trent.Activity.Dashboard_Activity;
import jn.app.trent.Activity.Detail_Dashboard_Activity;
import jn.app.trent.Activity.My_Cart_Activity;
import jn.app.trent.Activity.Order_Activity;
import jn.app.trent.Activity.Profile_Activity;
import jn.app.trent.Activity.Search_Restaurant_Activity;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.Pref;
import jn.app.trent.Utils.Urls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dashboard list, category search and bottom menu. */
public class Dashboard_Test extends App_Test {

    /** Opens the dashboard as Select_Area does (no extras) and waits for its first load. */
    private static Dashboard_Activity open_dashboard() throws Exception {
        // The title is written before the activity is built, because the screen reads it while
        // starting; the assertion on the title text relies on this order.
        AppUtils.get_shared_preferences(RuntimeEnvironment.getApplication()).edit().putString(Pref.DASHBOARD_TITLE, "Al Sadd").commit();
        // Built without an intent, so the dashboard gets no extras and must fall back to what is
        // stored in preferences.
        final Dashboard_Activity home = Robolectric.buildActivity(Dashboard_Activity.class).setup().get();
        // The first list load is treated as finished once the progress layout is hidden. Returning
        // earlier would let callers read an empty adapter.
        wait_until(() -> !shown(home, R.id.progress_layout));
        return home;
    }

    /**
     * Builds and fully starts the screen with the given intent, so intents captured from another
     * screen can be replayed to open the screen they target.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String token() {
        // The token lives in the default shared preferences, not in the app's named preferences
        // that hold location and title. An empty string comes back when no user has logged in.
        return AppUtils.get_shared_preferences_default(RuntimeEnvironment.getApplication()).getString(Pref.ACCESS_TOKEN, "");
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String row_text(RecyclerView list, final int position, int id) throws Exception {
        // A view holder exists only after the RecyclerView has laid out that position, so reading
        // it straight after a data change could return null.
        wait_until(() -> list.findViewHolderForAdapterPosition(position) != null);
        // Returns the text of one child view in the row, such as the name, time or rating.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Opens the bottom menu with its own button, taps one item and returns what it started. */
    private static Intent menu(Activity screen, int item) {
        // The helper works on any screen that contains the FABsMenu, so one call pattern covers
        // the dashboard, profile, order and search screens.
        FABsMenu fabs = screen.findViewById(R.id.fabs_menu);
        // The last child is clicked as the menu's own toggle button; the next assertion checks
        // that this click expanded the menu.
        fabs.getChildAt(fabs.getChildCount() - 1).performClick();
        assertTrue(fabs.isExpanded());
        screen.findViewById(item).performClick();
        // Choosing an item must also collapse the menu, otherwise the next call's toggle click
        // would close it instead of opening it.
        assertFalse(fabs.isExpanded());
        // The tests assert null here when the tapped item is the screen already shown, so a tab
        // never starts itself again.
        return next_started(screen);
    }

    private static String screen_of(Intent intent) {
        // Throws if the intent is null, so call it only where a screen is expected to have been
        // started.
        return intent.getComponent().getClassName();
    }

    @Test
    public void dashboard_lists_nearest_shops_refreshes_opens_a_shop_and_asks_before_exit() throws Exception {
        String customer = log_in_new_user();
        Dashboard_Activity home = open_dashboard();
        assertEquals("Al Sadd", ((TextView) home.findViewById(R.id.dashboard_title)).getText().toString());
        RecyclerView shops = list(home, R.id.dashboard_recycle);
        // The same request is sent straight to the backend at a fixed position, and its DATA array
        // gives the expected row count and the travel time of the first shop.
        JSONArray sent = post("user/get_restorant_list", token(), "iCustomerID=" + customer + "&vLatitude=25.2854&vLongitude=51.5310").getJSONArray("DATA");
        assertEquals(sent.length(), shops.getAdapter().getItemCount());
        assertEquals("Al Souq Grill", row_text(shops, 0, R.id.item_name));
        assertEquals(sent.getJSONObject(0).getString("time"), row_text(shops, 0, R.id.time));
        assertEquals("4.7", row_text(shops, 0, R.id.rating));

        // The user moves north and pulls the list: the nearest shop changes.
        AppUtils.get_shared_preferences(home).edit().putString(Pref.LATITUDE, "25.3695").putString(Pref.LONGITUDE, "51.551").commit();
        // The new position above must be committed before the pull, since the refresh reads it
        // from preferences.
        final SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_to_refresh_layout);
        pull(swipe);
        // A pull shows the progress layout at once, before the reload has finished.
        assertTrue(shown(home, R.id.progress_layout));
        // Both the swipe spinner and the progress layout have to clear; waiting on only one could
        // read the list before the new data is bound.
        wait_until(() -> !swipe.isRefreshing() && !shown(home, R.id.progress_layout));
        assertEquals("Pearl Cafe", row_text(shops, 0, R.id.item_name));

        // The first row is clicked on its item view; this must happen after the refresh so that
        // the new nearest shop is the one opened.
        shops.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent shop = next_started(home);
        assertEquals(Detail_Dashboard_Activity.class.getName(), screen_of(shop));
        // The shop and its location are passed as string extras, so they are compared as strings.
        assertEquals("4", shop.getStringExtra("shop_id"));
        assertEquals("41", shop.getStringExtra("location_id"));

        // Back asks first; "no" keeps the dashboard.
        home.onBackPressed();
        // Back does not finish the activity; it shows a confirm dialog, which is taken as the
        // latest dialog Robolectric recorded.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(home.isFinishing());
        // Tapping the no text dismisses the dialog and leaves the dashboard running.
        exit.findViewById(R.id.no_text).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void offline_start_warns_and_a_failed_refresh_says_so() throws Exception {
        log_in_new_user();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the test can bring the device back online later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Setting a null active network makes the app see no connection when it starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final Dashboard_Activity home = Robolectric.buildActivity(Dashboard_Activity.class).setup().get();
        // With no network the first load shows an alert with the internet error string, and no
        // request is started.
        assertEquals(home.getString(R.string.internet_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(shown(home, R.id.progress_layout));
        // The adapter exists but is empty, so later code that reads the list does not hit a null
        // adapter.
        assertEquals(0, list(home, R.id.dashboard_recycle).getAdapter().getItemCount());
        final SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_to_refresh_layout);
        pull(swipe);
        // A pull while offline must not leave the spinner running, because nothing would ever stop
        // it.
        assertFalse(swipe.isRefreshing());

        // Back online but the server does not answer.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // BASE_URL is a static field, so every request after this line goes to a loopback port
        // where nothing is listening and the call fails.
        Urls.BASE_URL = "http://127.0.0.1:1/";
        pull(swipe);
        // The failure arrives asynchronously, so the wait ends only once the spinner has stopped.
        wait_until(() -> !swipe.isRefreshing());
        // A failed request shows the dashboard failure string as a toast and also hides the
        // progress layout.
        assertEquals(home.getString(R.string.failed_request_dashboard), ShadowToast.getTextOfLatestToast());
        assertFalse(shown(home, R.id.progress_layout));
    }

    @Test
    public void category_search_returns_its_id_and_the_dashboard_lists_that_category() throws Exception {
        String customer = log_in_new_user();
        final Dashboard_Activity home = open_dashboard();
        home.findViewById(R.id.search).performClick();
        // The search icon starts the search screen for a result with request code 2000, which is
        // asserted on the next line.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(2000, asked.requestCode);
        // The captured intent is replayed to build the search screen, and the same intent is used
        // later to route its result back.
        final Search_Restaurant_Activity search = open(Search_Restaurant_Activity.class, asked.intent);
        wait_until(() -> !shown(search, R.id.progress_layout));
        RecyclerView categories = list(search, R.id.search_recycle);
        // Top categories fetched directly give the expected count and the name of the first row.
        JSONArray sent = post("user/get_top_cat", token(), "iCustomerID=" + customer).getJSONArray("DATA");
        assertEquals(sent.length(), categories.getAdapter().getItemCount());
        assertEquals(sent.getJSONObject(0).getString("iName"), row_text(categories, 0, R.id.name_restaurant));

        // Typing filters the names; the row tapped answers the dashboard with its id.
        ((TextView) search.findViewById(R.id.search_edit)).setText("ARAB");
        // Any text in the search box makes the cancel button visible.
        assertTrue(shown(search, R.id.cancel_search));
        // The filter is case-insensitive: upper-case "ARAB" still matches the single row named
        // "Arabic".
        assertEquals(1, categories.getAdapter().getItemCount());
        assertEquals("Arabic", row_text(categories, 0, R.id.name_restaurant));
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a row ends the search at once with RESULT_OK, and the chosen category travels in
        // the result intent.
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("3", result.getStringExtra("cat_id"));

        // Robolectric does not deliver results on its own, so the test passes the search result to
        // the dashboard itself.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, result);
        final RecyclerView shops = list(home, R.id.dashboard_recycle);
        // The category list replaces the nearest-shop list; two rows with the progress hidden
        // means the new load has been bound.
        wait_until(() -> shops.getAdapter().getItemCount() == 2 && !shown(home, R.id.progress_layout));
        assertEquals("Al Souq Grill", row_text(shops, 0, R.id.item_name));
        assertEquals("Shawarma House", row_text(shops, 1, R.id.item_name));
    }

    @Test
    public void failed_category_refresh_shows_the_server_message_and_stops_the_spinner() throws Exception {
        log_in_new_user();
        final Search_Restaurant_Activity search = open(Search_Restaurant_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Search_Restaurant_Activity.class));
        wait_until(() -> !shown(search, R.id.progress_layout));

        // The access token is no longer known to the server: HTTP 401 with a MSG body.
        AppUtils.get_shared_preferences_default(search).edit().putString(Pref.ACCESS_TOKEN, "expired").commit();
        // The old token is replaced after the first load, so only the refresh carries the bad
        // token.
        final SwipeRefreshLayout swipe = search.findViewById(R.id.swipe_to_refresh_layout);
        pull(swipe);
        // Like the dashboard, a pull here shows the progress layout at once.
        assertTrue(shown(search, R.id.progress_layout));
        wait_until(() -> !shown(search, R.id.progress_layout));
        // The alert text is the server's own message read from the body of the 401 reply, not a
        // string resource.
        assertEquals("Unknown or missing access token", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The spinner has to be stopped on failure as well as on success.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void bottom_menu_opens_the_other_tabs_and_not_the_current_one() throws Exception {
        log_in_new_user();
        Dashboard_Activity home = open_dashboard();
        // On the dashboard the home item starts nothing; the other three items start their own
        // screens.
        assertNull(menu(home, R.id.menu_home));
        assertEquals(My_Cart_Activity.class.getName(), screen_of(menu(home, R.id.menu_cart)));
        assertEquals(Order_Activity.class.getName(), screen_of(menu(home, R.id.menu_order)));
        Intent to_profile = menu(home, R.id.menu_profile);
        assertEquals(Profile_Activity.class.getName(), screen_of(to_profile));

        // The profile screen is built from the intent the dashboard's menu produced, so the menu
        // is checked as the user would reach it.
        Profile_Activity profile = open(Profile_Activity.class, to_profile);
        assertNull(menu(profile, R.id.menu_profile));
        assertEquals(Dashboard_Activity.class.getName(), screen_of(menu(profile, R.id.menu_home)));
        Intent to_orders = menu(profile, R.id.menu_order);
        assertEquals(Order_Activity.class.getName(), screen_of(to_orders));

        // On the orders screen only the orders item is inert.
        Order_Activity orders = open(Order_Activity.class, to_orders);
        assertNull(menu(orders, R.id.menu_order));
        assertEquals(My_Cart_Activity.class.getName(), screen_of(menu(orders, R.id.menu_cart)));
        assertEquals(Profile_Activity.class.getName(), screen_of(menu(orders, R.id.menu_profile)));

        // On the category search, home goes back to the dashboard below it.
        Search_Restaurant_Activity search = open(Search_Restaurant_Activity.class,
                new Intent(home, Search_Restaurant_Activity.class));
        // On the category search, home starts nothing: it finishes the search so the dashboard
        // below it shows again.
        assertNull(menu(search, R.id.menu_home));
        assertTrue(search.isFinishing());
    }
}
