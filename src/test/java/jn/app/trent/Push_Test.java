/*
 * Drives the app's push handling by feeding Firebase-shaped intents straight into its messaging
 * and instance-id services, then checking what they leave behind: stored preferences, sent
 * broadcasts and posted notifications. The push helper is the shared entry point. It empties the
 * notification tray first, so each call reports only what its one message produced, and it returns
 * the intent a tap on that notification would fire. Tests that need a customer log one in before
 * pushing. Several wait for background server work to finish before they assert.
 */
package jn.app.trent;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import jn.app.trent.Activity.Chat_Activity;
import jn.app.trent.Activity.Order_Activity;
import jn.app.trent.Activity.Order_Status_Activity;
import jn.app.trent.Activity.Register_Activity;
import jn.app.trent.PushNotification.MyFirebaseInstanceIDService;
import jn.app.trent.PushNotification.MyFirebaseMessagingService;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.Pref;
import jn.app.trent.Utils.Urls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: token, block, chat, order status. */
public class Push_Test extends App_Test {

    /**
     * One application instance serves every test here. The notification manager, the broadcast
     * list and the queue of started services are all read from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers one data message (key, value, ...) as Firebase does, then returns the notification intent posted, if any. */
    private Intent push(String... data) {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // getAllNotifications returns the whole tray, so without this cancel posted.get(0) could
        // be a notification left over from an earlier push in the same test.
        notifications.cancelAll();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Arguments are read as key, value pairs, so an odd count makes data[i + 1] throw. For
        // example, push("tag", "chat") sets a single extra, tag=chat.
        for (int i = 0; i < data.length; i += 2) message.putExtra(data[i], data[i + 1]);
        // A new service is built for every message, and startCommand hands it the intent after
        // create(), in the same order the system would.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // A null return means the service posted nothing; the chat test relies on this to tell a
        // message handled in-app from one that was notified. getSavedIntent unwraps the
        // PendingIntent to the Intent it was built from.
        return posted.isEmpty() ? null : shadowOf(posted.get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void token_made_on_app_start_is_stored_as_device_id() {
        // Android creates the manifest's providers on app start; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "jn.app.trent.firebaseinitprovider");
        // Setting up the provider is expected to queue a start of MyFirebaseInstanceIDService.
        // Robolectric only records that start, so the test runs the queued intent itself on the
        // next line.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MyFirebaseInstanceIDService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(MyFirebaseInstanceIDService.class, start).create().startCommand(0, 1);
        // The token is read from the default preferences, not from the app's own file that holds
        // login state.
        String token = AppUtils.get_shared_preferences_default(app).getString(Pref.DEVICE_ID, "");
        assertTrue(token.startsWith("stand-in-"));
        // Comparing with the instance id ties the stored value to the token Firebase reports, not
        // just to any string with the expected prefix.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token);
    }

    @Test
    public void block_push_logs_out_through_the_server() throws Exception {
        log_in_new_user();
        // The tap intent is captured at once, while the logout it triggers is still in progress.
        Intent tap = push("tag", "user_block", "title", "Trent", "message", "Your account has been blocked");
        // The logout goes through a server call, so the preference change arrives later. Waiting
        // for USER_ID to disappear keeps the next asserts from running too early.
        wait_until(() -> !AppUtils.get_shared_preferences(app).contains(Pref.USER_ID));
        assertFalse(AppUtils.get_shared_preferences(app).getBoolean(Pref.IS_LOGIN, false));
        // Logout clears the app preferences but leaves a non-empty access token in the default
        // preferences.
        assertFalse(AppUtils.get_shared_preferences_default(app).getString(Pref.ACCESS_TOKEN, "").isEmpty());
        assertEquals(Register_Activity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void chat_push_reloads_the_shown_chat_or_notifies() throws Exception {
        String customer_id = log_in_new_user();
        // The chat screen is set up and left resumed, so at first it counts as the screen being
        // shown.
        ActivityController<Chat_Activity> c = Robolectric.buildActivity(Chat_Activity.class).setup();
        Chat_Activity chat = c.get();
        wait_until(() -> !shown(chat, R.id.progress_layout));
        ViewGroup bubbles = chat.findViewById(R.id.container_layout);
        assertEquals(0, bubbles.getChildCount());
        // The message is posted to the server directly, so the open screen can only learn of it
        // through the push.
        post("user/send_message", AppUtils.get_shared_preferences_default(app).getString(Pref.ACCESS_TOKEN, ""),
                "iToID=0&iFromID=" + customer_id + "&iType=text&iText=Sent+elsewhere&iImageID=");

        // While the chat is resumed, the push posts no notification. Instead it broadcasts
        // RECEIVER_CHAT, and that broadcast makes the open screen reload its messages.
        assertNull(push("tag", "chat", "title", "Trent", "message", "New message"));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(Urls.RECEIVER_CHAT, broadcasts.get(broadcasts.size() - 1).getAction());
        wait_until(() -> bubbles.getChildCount() == 1);
        assertEquals("Sent elsewhere", ((TextView) bubbles.getChildAt(0)).getText().toString());

        // After pause the chat no longer counts as shown, so the same push now posts a
        // notification, and its tap opens the chat.
        c.pause();
        Intent tap = push("tag", "chat", "title", "Trent", "message", "New message");
        assertEquals(Chat_Activity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void push_without_tag_is_still_notified() {
        // A message with no tag falls through to the order-status target.
        Intent tap = push("title", "Trent", "message", "Hello");
        assertEquals(Order_Status_Activity.class.getName(), tap.getComponent().getClassName());
    }

    /** The second notification's shop is the one dialled; a new-order step in between hides the tracker until the next. */
    @Test
    public void order_status_push_opens_order_status_and_a_second_one_updates_it() {
        Intent tap = push("tag", "Accepted", "title", "Trent", "message", "Accepted", "shop_name", "Burger Point",
                "order_id", "501", "shop_mobile", "+97444110001");
        assertEquals(Order_Status_Activity.class.getName(), tap.getComponent().getClassName());
        assertEquals("501", tap.getStringExtra("order_id"));
        // is_from_not tells Order_Status_Activity that it was opened from a notification.
        assertTrue(tap.getBooleanExtra("is_from_not", false));
        ActivityController<Order_Status_Activity> c = Robolectric.buildActivity(Order_Status_Activity.class, tap).setup();
        Order_Status_Activity status = c.get();
        // The description is the status_desc_1 string followed by a space and the shop_name from
        // the push.
        assertEquals(status.getString(R.string.status_desc_1) + " Burger Point",
                ((TextView) status.findViewById(R.id.status_desc_text)).getText().toString());

        // newIntent delivers the next notification to the running activity rather than starting a
        // new one. A "New" step hides status_layout.
        c.newIntent(push("tag", "New", "title", "Trent", "message", "New", "order_id", "502"));
        assertFalse(shown(status, R.id.status_layout));
        c.newIntent(push("tag", "Preparing", "title", "Trent", "message", "Preparing", "shop_name", "Pizza Place",
                "order_id", "502", "shop_mobile", "+97444110002"));
        // A "Preparing" tag shows the status_2 text, and the tracker and map button reappear.
        assertEquals(status.getString(R.string.status_2), ((TextView) status.findViewById(R.id.status_text)).getText().toString());
        assertTrue(shown(status, R.id.status_layout) && shown(status, R.id.check_map));
        status.findViewById(R.id.call).performClick();
        // The dialled number comes from the latest push (+97444110002), not from the first one
        // (+97444110001).
        assertEquals("tel:+97444110002", next_started(status).getData().toString());

        status.findViewById(R.id.back_arrow).performClick();
        // Back from a notification-opened status screen goes to Order_Activity and finishes the
        // status screen, instead of simply returning.
        assertEquals(Order_Activity.class.getName(), next_started(status).getComponent().getClassName());
        assertTrue(status.isFinishing());
    }
}
