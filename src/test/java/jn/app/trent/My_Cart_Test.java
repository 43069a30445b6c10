/*
 * Exercises My_Cart_Activity end to end against the test backend. Lines are seeded with addTocart,
 * the cart is opened with no extras, and each UI action is checked both on screen and by reading
 * the backend's cart or orders back. backend() signs every call with the access token currently
 * stored, row() reaches views inside bound RecyclerView rows, and every asynchronous step is
 * awaited with wait_until before the next action. The three tests cover the normal flow, a
 * quantity update the backend refuses, and a blocked customer being logged out when the cart
 * opens.
 */
package jn.app.trent;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jn.app.trent.Activity.My_Cart_Activity;
import jn.app.trent.Activity.Order_Activity;
import jn.app.trent.Activity.Register_Activity;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.Pref;
import jn.app.trent.Utils.Urls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cart: quantity + / −, delete selected lines, checkout. */
public class My_Cart_Test extends App_Test {

    /**
     * Reads the token from the default preferences on every call, so calls made after
     * log_in_new_user carry that user's token. With none stored, it posts an empty token.
     */
    private static JSONObject backend(String path, String form) throws Exception {
        String token = AppUtils.get_shared_preferences_default(RuntimeEnvironment.getApplication()).getString(Pref.ACCESS_TOKEN, "");
        return post(path, token, form);
    }

    /** Opens the cart as Detail_Dashboard_Activity's cart bar does (no extras). */
    private static My_Cart_Activity open_cart() {
        return Robolectric.buildActivity(My_Cart_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), My_Cart_Activity.class)).setup().get();
    }

    /**
     * Returns null while the row at this position has no bound holder. That is why the wait
     * conditions test for null before row_text dereferences the view.
     */
    private static View row(My_Cart_Activity cart, int position, int id) {
        RecyclerView.ViewHolder holder = ((RecyclerView) cart.findViewById(R.id.cart_recycle)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(id);
    }

    private static String row_text(My_Cart_Activity cart, int position, int id) {
        return ((TextView) row(cart, position, id)).getText().toString();
    }

    @Test
    public void quantity_delete_and_checkout_reach_the_backend() throws Exception {
        String customer = log_in_new_user();
        // The first line is sub 1001 with extras 5001,5003, and the second is sub 1003 with
        // quantity 2. The later row-0 steps and the check on which line survives depend on this
        // order and these ids.
        backend("user/addTocart", "iCustomerID=" + customer + "&iSubID=1001&iQty=1&iSizeExtraID=5001,5003");
        backend("user/addTocart", "iCustomerID=" + customer + "&iSubID=1003&iQty=2&iSizeExtraID=5007");
        final My_Cart_Activity cart = open_cart();
        // Content shown with progress hidden means the cart load has finished and row 0 is bound.
        wait_until(() -> shown(cart, R.id.main_content_layout) && !shown(cart, R.id.progress_layout));
        assertEquals("Classic Beef Burger", row_text(cart, 0, R.id.name));
        assertEquals("56.0", ((TextView) cart.findViewById(R.id.subtotal)).getText().toString());
        // The total is expected to be 10.0 above the subtotal: 56.0 becomes 66.0.
        assertEquals("66.0", ((TextView) cart.findViewById(R.id.total)).getText().toString());

        row(cart, 0, R.id.add_item).performClick();
        wait_until(() -> row(cart, 0, R.id.quantity) != null && row_text(cart, 0, R.id.quantity).equals("2"));
        // The quantity is read back from the backend to prove the + tap sent an update, not just a
        // label change.
        JSONObject line = backend("user/get_cart_info", "iCustomerID=" + customer).getJSONObject("DATA")
                .getJSONArray("item_list").getJSONObject(0);
        assertEquals(2, line.getInt("iQty"));
        // After the update the line still holds an extra, with 5003 first, although it was added
        // as 5001,5003.
        assertEquals("5003", line.getJSONArray("extra").getJSONObject(0).getString("iSizeExtraID"));
        row(cart, 0, R.id.remove_item).performClick();
        wait_until(() -> row(cart, 0, R.id.quantity) != null && row_text(cart, 0, R.id.quantity).equals("1"));
        // There is no wait here: the progress layout appearing is the only sign of a request, so
        // its absence is checked at once.
        row(cart, 0, R.id.remove_item).performClick(); // never below 1: nothing is sent
        assertFalse(shown(cart, R.id.progress_layout));

        // delete_image switches the header to delete_text and makes the rows show check boxes.
        // Tapping row 0 then selects the 1001 line, and delete_text removes only the selected
        // lines.
        cart.findViewById(R.id.delete_image).performClick();
        assertTrue(shown(cart, R.id.delete_text));
        wait_until(() -> row(cart, 0, R.id.check_box) != null && row(cart, 0, R.id.check_box).getVisibility() == View.VISIBLE);
        row(cart, 0, R.id.item_mycart).performClick();
        cart.findViewById(R.id.delete_text).performClick();
        // The adapter shrinking to one line is awaited before the backend is queried, so the
        // backend check runs after the cart has finished deleting.
        wait_until(() -> ((RecyclerView) cart.findViewById(R.id.cart_recycle)).getAdapter().getItemCount() == 1);
        JSONArray left = backend("user/get_cart_info", "iCustomerID=" + customer).getJSONObject("DATA").getJSONArray("item_list");
        assertEquals(1, left.length());
        assertEquals("1003", left.getJSONObject(0).getString("iSubID"));
        // After the deletion the header goes back from delete_text to delete_image.
        assertTrue(shown(cart, R.id.delete_image));

        ((TextView) cart.findViewById(R.id.note_edit_txt)).setText("Ring the bell");
        // Checkout sends the note typed above. The cart must finish, open Order_Activity, and
        // leave the backend cart empty.
        cart.findViewById(R.id.check_out_btn).performClick();
        wait_until(cart::isFinishing);
        assertEquals(Order_Activity.class.getName(), next_started(cart).getComponent().getClassName());
        assertEquals("Your order has been placed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend("user/get_cart_info", "iCustomerID=" + customer).getJSONObject("DATA").getJSONArray("item_list").length());
        JSONArray orders = backend("user/get_Upcoming_order", "iCustomerID=" + customer).getJSONArray("DATA");
        assertEquals(1, orders.length());
        assertEquals("Ring the bell", orders.getJSONObject(0).getString("tComment"));
        // total_item "2" is the quantity of the one surviving 1003 line. It cannot be a line
        // count, since only one line remains.
        assertEquals("2", orders.getJSONObject(0).getString("total_item"));
    }

    @Test
    public void refused_quantity_update_shows_message_and_hides_progress() throws Exception {
        String customer = log_in_new_user();
        // The addTocart reply carries the new line's iCartID. The test uses it to delete the line
        // behind the open cart's back, so the next + is refused.
        JSONObject added = backend("user/addTocart", "iCustomerID=" + customer + "&iSubID=2003&iQty=1");
        final My_Cart_Activity cart = open_cart();
        wait_until(() -> shown(cart, R.id.main_content_layout) && !shown(cart, R.id.progress_layout));
        // The line goes away elsewhere (another device), so the update is refused with STATUS 404.
        String cart_id = added.getJSONObject("DATA").getJSONArray("item_list").getJSONObject(0).getString("iCartID");
        backend("user/delete_cart_item", "iCustomerID=" + customer + "&iCartIDs=" + cart_id);

        row(cart, 0, R.id.add_item).performClick();
        // The refusal surfaces as an alert with the backend's message, and the progress layout
        // must be hidden again afterwards.
        wait_until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("This item is no longer in your cart", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(shown(cart, R.id.progress_layout));
    }

    @Test
    public void blocked_customer_opening_the_cart_is_logged_out() throws Exception {
        // A fresh key is fetched with the default token and stored as the access token, so the
        // cart's request carries a valid token for seed customer 1.
        String token = post("key", Urls.DEFAULT_ACCESS_TOKEN, "").getString("KEY");
        AppUtils.get_shared_preferences_default(RuntimeEnvironment.getApplication()).edit().putString(Pref.ACCESS_TOKEN, token).commit();
        AppUtils.get_shared_preferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Pref.IS_LOGIN, true).putString(Pref.USER_ID, "1").commit(); // seed customer 55500000
        final My_Cart_Activity cart = open_cart();
        final Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda, keeping the first non-null result of
        // next_started for the checks below.
        wait_until(() -> (next[0] = next_started(cart)) != null);
        assertEquals(Register_Activity.class.getName(), next[0].getComponent().getClassName());
        // With FLAG_ACTIVITY_CLEAR_TASK, back cannot return to the cart, and the login flag must
        // already be cleared.
        assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(AppUtils.get_shared_preferences(cart).getBoolean(Pref.IS_LOGIN, false));
    }
}
