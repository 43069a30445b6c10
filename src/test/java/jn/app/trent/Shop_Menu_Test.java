/*
 * Covers a shop's menu screen and the dish-options screen that adds to the cart. open_shop builds
 * Detail_Dashboard_Activity with the extras the dashboard would pass and waits until the server
 * reply fills it. backend calls the server with the stored token so the tests can seed the cart
 * and then confirm what the screens sent. The dish test runs a full round trip. The shop starts
 * Item_Detail_Activity for a result, the options are picked and added, and the dish's own result
 * is fed back so the shop's cart bar refreshes. tab_labels walks the tab views the same way the
 * app's font code does.
 */
package jn.app.trent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import jn.app.trent.Activity.Detail_Dashboard_Activity;
import jn.app.trent.Activity.Item_Detail_Activity;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.Pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop menu (tabs, favourite, cart bar) and dish options → add to cart. */
public class Shop_Menu_Test extends App_Test {

    /** Opens a shop as Dashboard_Activity does and waits for its menu. */
    private static Detail_Dashboard_Activity open_shop(String shop_id, String time, String location_id) throws Exception {
        // time_to_travel is passed as "20 min" and shows as "20 Min", so the screen reformats it
        // rather than copying it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Detail_Dashboard_Activity.class)
                .putExtra("shop_id", shop_id).putExtra("time_to_travel", time).putExtra("location_id", location_id);
        final Detail_Dashboard_Activity shop = Robolectric.buildActivity(Detail_Dashboard_Activity.class, intent).setup().get();
        // The menu loads from the server. Content shown with the progress hidden marks the end of
        // loading.
        wait_until(() -> shown(shop, R.id.main_content_layout) && !shown(shop, R.id.progress_layout));
        return shop;
    }

    private static JSONObject backend(String path, String form) throws Exception {
        // An empty string comes back if no token is stored, and every backend call uses it as
        // given.
        String token = AppUtils.get_shared_preferences_default(RuntimeEnvironment.getApplication()).getString(Pref.ACCESS_TOKEN, "");
        return post(path, token, form);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void shop_menu_shows_tabs_in_regular_font_cart_bar_and_adds_favourite() throws Exception {
        String customer = log_in_new_user();
        // The cart is seeded before the shop opens, so the cart bar must show it from the first
        // load. The size/extra field is left blank.
        backend("user/addTocart", "iCustomerID=" + customer + "&iSubID=2003&iQty=3&iSizeExtraID=");
        Detail_Dashboard_Activity shop = open_shop("1", "20 min", "11");

        assertEquals("Burger Point", text(shop, R.id.toolbar_title));
        assertEquals("20 Min", text(shop, R.id.time));
        List<TextView> labels = tab_labels(shop);
        assertEquals(2, labels.size());
        assertEquals("Burgers", labels.get(0).getText().toString());
        assertEquals("Sides", labels.get(1).getText().toString());
        Typeface regular = Typeface.createFromAsset(shop.getAssets(), "regular.ttf");
        // Each label's typeface must equal one made from the regular.ttf asset.
        for (TextView label : labels) assertEquals(regular, label.getTypeface());

        // Cart_info of the reply: 3 lemonades of 12 QAR plus one delivery fee of 10.
        assertTrue(shown(shop, R.id.add_tocart_layout));
        assertEquals("3", text(shop, R.id.count_item));
        assertEquals("Added 3 items to your cart", text(shop, R.id.add_to_cart_text));
        assertEquals("46.0", text(shop, R.id.cart_price));

        ImageView heart = shop.findViewById(R.id.add_to_favorite);
        // getCreatedFromResId identifies the drawable by the resource it was made from. The
        // outline heart means the shop is not yet a favourite.
        assertEquals(R.drawable.ic_like_white, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        wait_until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Burger Point was added to your favourites", ShadowToast.getTextOfLatestToast());
        // The heart switches to the filled drawable once the server accepts the favourite.
        assertEquals(R.drawable.ic_like_white_fill, shadowOf(heart.getDrawable()).getCreatedFromResId());
        JSONArray favourites = backend("user/get_Favorites_list", "iCustomerID=" + customer).getJSONArray("DATA");
        // The new customer's favourite list holds exactly this one shop.
        assertEquals(1, favourites.length());
        assertEquals("1", favourites.getJSONObject(0).getString("iShopID"));

        // Already a favourite: a second tap sends nothing (no progress shown).
        heart.performClick();
        assertFalse(shown(shop, R.id.progress_layout));

        // Turned, the screen restores its menu pages and they show their dishes again.
        ActivityController<Detail_Dashboard_Activity> turned = Robolectric.buildActivity(Detail_Dashboard_Activity.class, shop.getIntent()).setup();
        // The screen is built again from the same intent so that its controller can be recreated.
        wait_until(() -> shown(turned.get(), R.id.main_content_layout) && !shown(turned.get(), R.id.progress_layout));
        // recreate destroys and rebuilds the activity, and the fragment manager restores the menu
        // pages rather than the screen creating new ones.
        turned.recreate();
        wait_until(() -> shown(turned.get(), R.id.main_content_layout) && !shown(turned.get(), R.id.progress_layout));
        // The restored first page must have its dishes loaded again, not an empty adapter.
        RecyclerView dishes = turned.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.detail_recycle);
        assertTrue(dishes.getAdapter().getItemCount() > 0);
    }

    @Test
    public void dish_with_size_extra_quantity_and_note_goes_to_cart_and_cart_bar_counts_it() throws Exception {
        String customer = log_in_new_user();
        Detail_Dashboard_Activity shop = open_shop("1", "20 min", "11");
        // A new customer's cart is empty, so the cart bar stays hidden.
        assertFalse(shown(shop, R.id.add_tocart_layout));

        // First tab, first row: Classic Beef Burger.
        ViewPager pager = shop.findViewById(R.id.viewpager);
        RecyclerView dishes = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.detail_recycle);
        dishes.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The dish screen is started for a result, which the shop later uses to refresh its cart
        // bar.
        ShadowActivity.IntentForResult opened = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(Item_Detail_Activity.class.getName(), opened.intent.getComponent().getClassName());
        // location_id is forwarded from the shop's intent so the cart line records it.
        assertEquals("11", opened.intent.getStringExtra("location_id"));

        final Item_Detail_Activity dish = Robolectric.buildActivity(Item_Detail_Activity.class, opened.intent).setup().get();
        assertEquals("Classic Beef Burger", text(dish, R.id.item_name));
        RecyclerView sizes = dish.findViewById(R.id.size_recycler);
        RecyclerView extras = dish.findViewById(R.id.extra_recycler);
        assertTrue(checked(sizes, 0)); // the first size is chosen by default
        sizes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_layout).performClick(); // Double
        extras.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout).performClick(); // Cheese
        // Idling the main looper runs the queued updates, so the checkbox states below reflect
        // both clicks.
        shadowOf(dish.getMainLooper()).idle();
        // Sizes are single-choice, so choosing Double unchecks the default size.
        assertFalse(checked(sizes, 0));
        assertTrue(checked(sizes, 1));
        assertTrue(checked(extras, 0));
        dish.findViewById(R.id.plus_image).performClick();
        dish.findViewById(R.id.plus_image).performClick();
        dish.findViewById(R.id.minus_image).performClick();
        // From the starting quantity of 1, two plus taps and one minus tap leave 2.
        assertEquals("2", text(dish, R.id.quantity));
        assertEquals("50.0 QAR", text(dish, R.id.item_price));
        // Opening the note scrolls down to it once; a later layout pass leaves the scroll alone.
        dish.findViewById(R.id.special_instruction_layout).performClick();
        NestedScrollView scroll = dish.findViewById(R.id.scrollview);
        wait_until(() -> scroll.getScrollY() > 0);
        scroll.scrollTo(0, 0);
        // requestLayout forces another layout pass. If the note scroll ran on every pass, scrollY
        // would leave 0 again.
        scroll.requestLayout();
        shadowOf(dish.getMainLooper()).idle();
        assertEquals(0, scroll.getScrollY());
        ((TextView) dish.findViewById(R.id.instruction_edit)).setText("No onions");
        dish.findViewById(R.id.add_to_order_btn).performClick();
        // The dish screen finishes only after the add-to-cart reply, so the test waits for that.
        wait_until(dish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(dish).getResultCode());

        JSONObject line = backend("user/get_cart_info", "iCustomerID=" + customer).getJSONObject("DATA")
                .getJSONArray("item_list").getJSONObject(0);
        assertEquals(2, line.getInt("iQty"));
        // The ids match the Double size and Cheese extra picked above.
        assertEquals("5002", line.getJSONArray("size").getJSONObject(0).getString("iSizeExtraID"));
        assertEquals("5003", line.getJSONArray("extra").getJSONObject(0).getString("iSizeExtraID"));
        assertEquals("No onions", line.getString("iNote"));
        assertEquals("11", line.getString("iLocationID"));

        // Back on the shop, the cart bar is refreshed: 2 x (25 + 8 + 3) + 10 delivery.
        shadowOf(shop).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(dish).getResultIntent());
        wait_until(() -> shown(shop, R.id.add_tocart_layout));
        assertEquals("2", text(shop, R.id.count_item));
        // The count is the line's quantity, 2. The price follows the sum in the comment above: 2 ×
        // 36 + 10 = 82.0.
        assertEquals("82.0", text(shop, R.id.cart_price));
    }

    private static boolean checked(RecyclerView options, int position) {
        // Reads the checkbox in the row at that position. The row must be laid out, or the view
        // holder is null.
        return ((CheckBox) options.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkbox)).isChecked();
    }

    /** Tab labels, found as change_tabs_font finds them (tab strip → tab → TextView). */
    private static List<TextView> tab_labels(Detail_Dashboard_Activity shop) {
        List<TextView> labels = new ArrayList<>();
        // The first child of the TabLayout is the strip that holds one view per tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) shop.findViewById(R.id.tablayout)).getChildAt(0);
        for (int j = 0; j < strip.getChildCount(); j++) {
            ViewGroup tab = (ViewGroup) strip.getChildAt(j);
            // Only direct TextView children of each tab are kept, so labels nested deeper would be
            // missed.
            for (int i = 0; i < tab.getChildCount(); i++) {
                View child = tab.getChildAt(i);
                if (child instanceof TextView) labels.add((TextView) child);
            }
        }
        return labels;
    }
}
