/*
 * Checks support screens reached from Profile_Activity: the call-us dialog with its dial and chat
 * choices, chat text and photo messages, and the rate screen. Each chat message is confirmed
 * twice: as a bubble on the screen and as a record fetched from the server with chat_on_server.
 * The photo test puts a real JPEG on external storage and passes its path back as the photo picker
 * would. It then fetches the uploaded file's URL to check the stored type.
 */
package jn.app.trent;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import io.github.wangeason.multiphotopicker.PhotoPickerActivity;
import jn.app.trent.Activity.Chat_Activity;
import jn.app.trent.Activity.Dashboard_Activity;
import jn.app.trent.Activity.Profile_Activity;
import jn.app.trent.Activity.Rate_Us_Activity;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.Pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Call-us dialog and chat (text and photo), rate screen. */
public class Support_Test extends App_Test {

    @Test
    public void call_us_dialog_dials_or_opens_chat_where_a_text_is_sent() throws Exception {
        String customer_id = log_in_new_user();
        Profile_Activity profile = Robolectric.buildActivity(Profile_Activity.class).setup().get();
        profile.findViewById(R.id.call_us).performClick();
        // The dialog is shown at once on click, so it can be taken without waiting.
        Dialog call_us = ShadowDialog.getLatestDialog();
        assertTrue(call_us.isShowing());
        call_us.findViewById(R.id.speak_with_us).performClick();
        assertFalse(call_us.isShowing());
        Intent dial = next_started(profile);
        // ACTION_DIAL opens the dialler with the number filled in and does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+974 00000000", dial.getData().toString());

        profile.findViewById(R.id.call_us).performClick();
        // The chat choice is clicked on the same dialog reference taken after the first tap.
        call_us.findViewById(R.id.chat_with_us).performClick();
        Intent open_chat = next_started(profile);
        assertEquals(Chat_Activity.class.getName(), open_chat.getComponent().getClassName());

        Chat_Activity chat = Robolectric.buildActivity(Chat_Activity.class, open_chat).setup().get();
        wait_until(() -> !shown(chat, R.id.progress_layout));
        ViewGroup bubbles = chat.findViewById(R.id.container_layout);
        assertEquals(0, bubbles.getChildCount());
        ((EditText) chat.findViewById(R.id.msg_edit_txt)).setText("Where is my order?");
        chat.findViewById(R.id.send_txt).performClick();
        wait_until(() -> bubbles.getChildCount() == 1);
        assertEquals("Where is my order?", ((TextView) bubbles.getChildAt(0)).getText().toString());
        // Sending empties the input box.
        assertEquals("", ((EditText) chat.findViewById(R.id.msg_edit_txt)).getText().toString());
        // A new customer has no earlier chat, so the first server record is the message just sent.
        JSONObject sent = chat_on_server(customer_id).getJSONObject(0);
        assertEquals("text", sent.getString("iType"));
        assertEquals(customer_id, sent.getString("iFromID"));
    }

    /** A picked JPEG is uploaded as an image part and sent as an image message. */
    @Test
    public void chat_photo_is_uploaded_as_jpeg_and_sent() throws Exception {
        String customer_id = log_in_new_user();
        // Storage permissions are granted first, so tapping the photo button goes straight to the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Chat_Activity chat = Robolectric.buildActivity(Chat_Activity.class).setup().get();
        wait_until(() -> !shown(chat, R.id.progress_layout));
        chat.findViewById(R.id.send_img_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());

        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IMG_1.jpg");
        photo.getParentFile().mkdirs();
        // An 8×8 RGB image is written as a real JPEG, so the upload carries genuine JPEG bytes.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // SELECTED_PHOTOS is the list extra the picker returns, holding one file path.
        Intent picked = new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(photo.getPath())));
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, picked);

        ViewGroup bubbles = chat.findViewById(R.id.container_layout);
        // The bubble appears before the upload ends, so the test also waits for its progress view
        // to hide.
        wait_until(() -> bubbles.getChildCount() == 1
                && bubbles.getChildAt(0).findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        assertTrue(bubbles.getChildAt(0).findViewById(R.id.image_1_1) != null);
        JSONObject sent = chat_on_server(customer_id).getJSONObject(0);
        assertEquals("file", sent.getString("iType"));
        HttpURLConnection upload = (HttpURLConnection) new URL(sent.getJSONArray("image").getString(0)).openConnection();
        // The uploaded file must be fetchable and served as image/jpeg.
        assertEquals(200, upload.getResponseCode());
        assertEquals("image/jpeg", upload.getContentType());
    }

    private static JSONArray chat_on_server(String customer_id) throws Exception {
        String token = AppUtils.get_shared_preferences_default(RuntimeEnvironment.getApplication()).getString(Pref.ACCESS_TOKEN, "");
        return post("user/get_chat", token, "iCustomerID=" + customer_id).getJSONArray("DATA");
    }

    @Test
    public void rate_us_opens_from_profile_shows_rating_dials_and_submits_to_dashboard() {
        // The rate screen is reached without logging a customer in.
        Profile_Activity profile = Robolectric.buildActivity(Profile_Activity.class).setup().get();
        profile.findViewById(R.id.rate_us).performClick();
        Intent open_rate = next_started(profile);
        assertEquals(Rate_Us_Activity.class.getName(), open_rate.getComponent().getClassName());
        Rate_Us_Activity rate = Robolectric.buildActivity(Rate_Us_Activity.class, open_rate).setup().get();
        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(3.5f);
        // The rating bar's value is mirrored as text, 3.5 becoming "3.5".
        assertEquals("3.5", ((TextView) rate.findViewById(R.id.ratings)).getText().toString());
        rate.findViewById(R.id.call).performClick();
        assertEquals("tel:9898989898", next_started(rate).getData().toString());
        rate.findViewById(R.id.submit_btn).performClick();
        assertEquals(Dashboard_Activity.class.getName(), next_started(rate).getComponent().getClassName());
        // Submitting opens Dashboard_Activity and finishes the rate screen.
        assertTrue(rate.isFinishing());
    }
}
