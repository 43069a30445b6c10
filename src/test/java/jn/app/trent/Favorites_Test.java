/*
 * Robolectric tests cover the favourites screen: the list, opening a shop, a selection mode for
 * deleting rows, and what happens when the backend refuses a request. Favourites are added
 * straight through the backend before the screen opens, so the screen must load them on its own,
 * and the rows left over are checked again through the backend at the end. A row is reached
 * through its view holder, which exists only after layout, so every read sits behind a wait_until
 * that also tolerates null. Selection mode is entered with the delete icon and left by a delete, a
 * refresh or a failure.
 */
package jn.app.trent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


import jn.app.trent.Activity.Detail_Dashboard_Activity;
import jn.app.trent.Activity.Favorites_Activity;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.Pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites: list, open a shop, select and delete; failed delete and failed refresh. */
public class Favorites_Test extends App_Test {

    private static JSONObject backend(String path, String form) throws Exception {
        // The token from the default preferences goes with every direct backend call, just as the
        // screen sends it.
        String token = AppUtils.get_shared_preferences_default(RuntimeEnvironment.getApplication()).getString(Pref.ACCESS_TOKEN, "");
        return post(path, token, form);
    }

    private static Favorites_Activity open_favourites(final int rows) throws Exception {
        final Favorites_Activity favourites = Robolectric.buildActivity(Favorites_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Favorites_Activity.class)).setup().get();
        // Done only when the content is shown, the adapter has the expected number of rows and row
        // 0 is laid out, so callers can read the first row at once.
        wait_until(() -> shown(favourites, R.id.main_content_layout) && count(favourites) == rows && row(favourites, 0, R.id.item_name) != null);
        return favourites;
    }

    private static int count(Favorites_Activity favourites) {
        // Counts adapter items, not laid-out views, so the count is right even before the rows are
        // drawn.
        return ((RecyclerView) favourites.findViewById(R.id.favorite_recycle)).getAdapter().getItemCount();
    }

    private static View row(Favorites_Activity favourites, int position, int id) {
        RecyclerView.ViewHolder holder = ((RecyclerView) favourites.findViewById(R.id.favorite_recycle)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(id); // null until the next layout
    }

    @Test
    public void favourites_list_opens_a_shop_and_deletes_the_selected_one() throws Exception {
        String customer = log_in_new_user();
        // Favourites are added directly through the backend for the new customer; shops 1 and 3
        // give two rows.
        backend("user/addToFavorites_list", "iCustomerID=" + customer + "&iShopID=1");
        backend("user/addToFavorites_list", "iCustomerID=" + customer + "&iShopID=3");
        final Favorites_Activity favourites = open_favourites(2);
        assertEquals("Burger Point", ((TextView) row(favourites, 0, R.id.item_name)).getText().toString());
        // Outside selection mode the check box is hidden, and a row tap opens the shop.
        assertEquals(View.GONE, row(favourites, 0, R.id.check_box).getVisibility());

        row(favourites, 0, R.id.item_dashboard).performClick();
        Intent shop = next_started(favourites);
        assertEquals(Detail_Dashboard_Activity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("shop_id"));
        // The travel time is passed on as the text shown in the row, so both must match.
        assertEquals(((TextView) row(favourites, 0, R.id.time)).getText().toString(), shop.getStringExtra("time_to_travel"));
        assertEquals("11", shop.getStringExtra("location_id"));

        // The delete icon switches the rows into selection mode and shows their check boxes.
        favourites.findViewById(R.id.delete_image).performClick();
        wait_until(() -> row(favourites, 0, R.id.check_box) != null && row(favourites, 0, R.id.check_box).getVisibility() == View.VISIBLE);
        row(favourites, 0, R.id.item_dashboard).performClick(); // ticks, opens nothing
        assertNull(next_started(favourites));
        // A refresh shows the rows unticked and drops the old selection: delete then sends nothing.
        pull((SwipeRefreshLayout) favourites.findViewById(R.id.swipe_to_refresh_layout));
        // The refresh binds the rows again, so the box is found unticked once the new holder
        // exists.
        wait_until(() -> row(favourites, 0, R.id.check_box) != null && !((CheckBox) row(favourites, 0, R.id.check_box)).isChecked());
        // Deleting with nothing selected sends nothing, leaves selection mode and shows the delete
        // icon again; both rows stay.
        favourites.findViewById(R.id.delete_text).performClick();
        assertTrue(shown(favourites, R.id.delete_image));
        assertEquals(2, count(favourites));

        favourites.findViewById(R.id.delete_image).performClick();
        wait_until(() -> row(favourites, 0, R.id.check_box) != null && row(favourites, 0, R.id.check_box).getVisibility() == View.VISIBLE);
        // Ticking row 0 selects shop 1 for the delete that follows.
        row(favourites, 0, R.id.item_dashboard).performClick();
        favourites.findViewById(R.id.delete_text).performClick();
        // The list reloads after the delete, so the test waits for one row that has been laid out.
        wait_until(() -> count(favourites) == 1 && row(favourites, 0, R.id.item_name) != null);
        assertEquals("Al Souq Grill", ((TextView) row(favourites, 0, R.id.item_name)).getText().toString());
        assertEquals(View.GONE, row(favourites, 0, R.id.check_box).getVisibility());
        // A delete that succeeds also leaves selection mode, hiding the check boxes and showing
        // the delete icon.
        assertTrue(shown(favourites, R.id.delete_image));
        JSONArray left = backend("user/get_Favorites_list", "iCustomerID=" + customer).getJSONArray("DATA");
        assertEquals(1, left.length());
        // Only shop 3 is left on the backend, so the delete removed exactly the ticked shop.
        assertEquals("3", left.getJSONObject(0).getString("iShopID"));
    }

    @Test
    public void refused_delete_leaves_selection_mode_and_failed_refresh_stops_the_spinner() throws Exception {
        String customer = log_in_new_user();
        // A single favourite, shop 2, gives one row.
        backend("user/addToFavorites_list", "iCustomerID=" + customer + "&iShopID=2");
        final Favorites_Activity favourites = open_favourites(1);
        favourites.findViewById(R.id.delete_image).performClick();
        wait_until(() -> row(favourites, 0, R.id.check_box) != null && row(favourites, 0, R.id.check_box).getVisibility() == View.VISIBLE);
        row(favourites, 0, R.id.item_dashboard).performClick();

        // The backend refuses the delete (unknown customer): STATUS 404, no-data view.
        SharedPreferences user = AppUtils.get_shared_preferences(favourites);
        // Customer id "0" makes the backend refuse the delete; the real id is restored right after
        // so later loads work.
        user.edit().putString(Pref.USER_ID, "0").commit();
        favourites.findViewById(R.id.delete_text).performClick();
        // A refused delete shows the no-data view and still leaves selection mode.
        wait_until(() -> shown(favourites, R.id.no_data_layout));
        assertTrue(shown(favourites, R.id.delete_image));
        user.edit().putString(Pref.USER_ID, customer).commit();

        // A refresh the backend answers with HTTP 401 (unknown token): message shown, spinner stopped.
        SharedPreferences device = AppUtils.get_shared_preferences_default(favourites);
        // The real token is kept so the last load can succeed.
        String token = device.getString(Pref.ACCESS_TOKEN, "");
        // Only the token is broken here, so the refresh fails with HTTP 401 while the user id is
        // valid.
        device.edit().putString(Pref.ACCESS_TOKEN, "not-a-token").commit();
        SwipeRefreshLayout swipe = favourites.findViewById(R.id.swipe_to_refresh_layout);
        pull((SwipeRefreshLayout) favourites.findViewById(R.id.swipe_to_refresh_layout));
        // The alert arrives asynchronously; its text is the server's message.
        wait_until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Unknown or missing access token", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(swipe.isRefreshing());
        // On failure the spinner and the progress layout both have to stop, or the screen would
        // stay busy.
        assertFalse(shown(favourites, R.id.progress_layout));

        // The next load shows plain rows again: no check boxes, and a tap opens the shop.
        device.edit().putString(Pref.ACCESS_TOKEN, token).commit();
        pull((SwipeRefreshLayout) favourites.findViewById(R.id.swipe_to_refresh_layout));
        // With the real token back, the load succeeds and the rows are bound again.
        wait_until(() -> shown(favourites, R.id.main_content_layout) && row(favourites, 0, R.id.check_box) != null);
        assertFalse(swipe.isRefreshing());
        // After the failed refresh the rows come back in plain mode, so a tap opens the shop
        // instead of ticking it.
        assertEquals(View.GONE, row(favourites, 0, R.id.check_box).getVisibility());
        row(favourites, 0, R.id.item_dashboard).performClick();
        Intent shop = next_started(favourites);
        assertEquals("2", shop.getStringExtra("shop_id"));
        // Shop 2 is opened with location id 21, taken from the reloaded row.
        assertEquals("21", shop.getStringExtra("location_id"));
    }
}
