/*
 * Shows the progress of one order as a four-step tracker with a headline image and text, plus
 * buttons to dial the number passed in and, once the order is on its way, to open a map screen.
 * onCreate and onNewIntent both copy the same five intent extras into fields and then call
 * set_data, so the screen reflects the most recent intent delivered. The click handlers read those
 * fields when tapped, not when registered, so they see values that onNewIntent has replaced. The
 * static is_present_on_screen flag follows onResume and onPause so other classes can tell whether
 * this screen is in the foreground.
 */
package jn.app.trent.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jn.app.trent.R;
import jn.app.trent.Utils.Constants;
import jn.app.trent.Utils.Logs;
import jn.app.trent.View.MyTextView;

public class Order_Status_Activity extends AppCompatActivity {
    RelativeLayout check_map;
    ImageView back_arrow, front_image, call;
    MyTextView status_text, status_desc_text;
    View view_1, view_2, view_3;
    ImageView img_1, img_2, img_3, img_4;
    String status = "", rest_name = "", TAG = "Order_Status";
    LinearLayout main_content_layout, status_layout;
    String order_id = "", rest_mobile = "";
    /**
     * Static, so one flag serves every instance of this activity; it is true only between onResume
     * and onPause, and onDestroy clears it as well.
     */
    public static boolean is_present_on_screen = false;
    /**
     * Comes from the is_from_not extra; when true, onBackPressed starts Order_Activity instead of
     * returning to the previous screen.
     */
    boolean is_from_not = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_status);
        // Without extras the fields keep their empty-string defaults; with extras, any string key
        // that is absent comes back null, and a null status makes set_data hide the main content.
        if (getIntent().getExtras() != null) {
            status = getIntent().getStringExtra("status");
            rest_name = getIntent().getStringExtra("rest_name");
            rest_mobile = getIntent().getStringExtra("rest_mobile");
            order_id = getIntent().getStringExtra("order_id");
            is_from_not = getIntent().getBooleanExtra("is_from_not",false);
            Logs.print("====on====", status + "===========get data from intent is============" + rest_name);
        }
        // initialize must run first because onclick and set_data use the views it looks up;
        // calling them before it would dereference null view fields.
        initialize();
        onclick();
        set_data(status);
    }

    public void initialize() {
        back_arrow = findViewById(R.id.back_arrow);
        check_map = findViewById(R.id.check_map);
        front_image = findViewById(R.id.front_image);
        status_text = findViewById(R.id.status_text);
        status_desc_text = findViewById(R.id.status_desc_text);
        img_1 = findViewById(R.id.img_1);
        view_1 = findViewById(R.id.view_1);
        img_2 = findViewById(R.id.img_2);
        view_2 = findViewById(R.id.view_2);
        img_3 = findViewById(R.id.img_3);
        view_3 = findViewById(R.id.view_3);
        img_4 = findViewById(R.id.img_4);
        main_content_layout = findViewById(R.id.main_content_layout);
        call = findViewById(R.id.call);
        status_layout=findViewById(R.id.status_layout);
    }

    public void onclick() {
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed, so the toolbar arrow follows the same is_from_not
                // rule as the system back button.
                onBackPressed();
            }
        });
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logs.print(TAG, "================mobile no in order status is============" + rest_mobile);
                // ACTION_DIAL only opens the dialer with the number filled in and places no call;
                // when the extra was missing or empty the tap does nothing.
                if (rest_mobile != null && !rest_mobile.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + rest_mobile));
                    startActivity(intent);
                }
            }
        });
        check_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map screen opens only for the way-to-drop status, matched ignoring letter
                // case; for every other status the tap does nothing. The order_id extra tells the
                // map screen which order to show.
                if (status.equalsIgnoreCase(Constants.ORDER_STATUS_WAY_TO_DROP)) {
                    Intent intent = new Intent(Order_Status_Activity.this, Check_Status_OnMap_Activity.class);
                    intent.putExtra("order_id", order_id);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Draws a four-step tracker: img_1 to img_4 are the steps and view_1 to view_3 the connectors
     * between them. A step gets the right mark once it is reached, and a connector turns
     * colorPrimary once the step after it is reached. For example, ready marks img_1 to img_3,
     * colours view_1 and view_2 and leaves view_3 and img_4 pending. The map button is
     * colorPrimary only for way-to-drop. Each call first shows what an earlier new-order or
     * unknown status hid.
     */
    public void set_data(String status) {
        // A null status hides the whole main content. So does a status matching none of the five
        // constants, in the final else below. Matching uses equalsIgnoreCase, so letter case in
        // the incoming status does not matter.
        if (this.status!=null) {
            main_content_layout.setVisibility(View.VISIBLE);
            status_layout.setVisibility(View.VISIBLE);
            check_map.setVisibility(View.VISIBLE);
            // Accepted: only step one is marked, and every connector stays view_status because
            // step two is not yet reached. The description is status_desc_1, a space, then
            // rest_name.
            if (status.equalsIgnoreCase(Constants.ORDER_STATUS_ACCEPTED)) {
                front_image.setImageResource(R.drawable.ic_order_accepted);
                status_text.setText(getResources().getString(R.string.status_1));
                String desc = getResources().getString(R.string.status_desc_1) + " " + rest_name;
                status_desc_text.setText(desc);
                check_map.setBackgroundColor(getResources().getColor(R.color.view_status));
                img_1.setImageResource(R.drawable.ic_right_mark_status);
                view_1.setBackgroundColor(getResources().getColor(R.color.view_status));
                img_2.setImageResource(R.drawable.ic_clock_mark_status);
                view_2.setBackgroundColor(getResources().getColor(R.color.view_status));
                img_3.setImageResource(R.drawable.ic_clock_mark_status);
                view_3.setBackgroundColor(getResources().getColor(R.color.view_status));
                img_4.setImageResource(R.drawable.ic_clock_mark_status);

            } else if (status.equalsIgnoreCase(Constants.ORDER_STATUS_PREAPARING)) {
                // Preparing: steps one and two are marked and only view_1 is coloured. Here the
                // description order is reversed: rest_name, a space, then status_desc_2.
                img_1.setImageResource(R.drawable.ic_right_mark_status);
                view_1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                img_2.setImageResource(R.drawable.ic_right_mark_status);
                view_2.setBackgroundColor(getResources().getColor(R.color.view_status));
                img_3.setImageResource(R.drawable.ic_clock_mark_status);
                view_3.setBackgroundColor(getResources().getColor(R.color.view_status));
                img_4.setImageResource(R.drawable.ic_clock_mark_status);
                front_image.setImageResource(R.drawable.ic_order_prepared);
                status_text.setText(getResources().getString(R.string.status_2));
                status_desc_text.setText(rest_name + " " + getResources().getString(R.string.status_desc_2));
                check_map.setBackgroundColor(getResources().getColor(R.color.view_status));

            } else if (status.equalsIgnoreCase(Constants.ORDER_STATUS_READY)) {
                img_1.setImageResource(R.drawable.ic_right_mark_status);
                view_1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                img_2.setImageResource(R.drawable.ic_right_mark_status);
                view_2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                img_3.setImageResource(R.drawable.ic_right_mark_status);
                view_3.setBackgroundColor(getResources().getColor(R.color.view_status));
                img_4.setImageResource(R.drawable.ic_clock_mark_status);
                front_image.setImageResource(R.drawable.ic_order_ready);
                status_text.setText(getResources().getString(R.string.status_3));
                status_desc_text.setText(getResources().getString(R.string.status_desc_3));
                check_map.setBackgroundColor(getResources().getColor(R.color.view_status));

            } else if (status.equalsIgnoreCase(Constants.ORDER_STATUS_WAY_TO_DROP)) {
                // Way to drop: all four steps and all three connectors are complete, and the map
                // button turns colorPrimary, matching the only status for which its click handler
                // opens the map.
                img_1.setImageResource(R.drawable.ic_right_mark_status);
                view_1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                img_2.setImageResource(R.drawable.ic_right_mark_status);
                view_2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                img_3.setImageResource(R.drawable.ic_right_mark_status);
                view_3.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                img_4.setImageResource(R.drawable.ic_right_mark_status);
                front_image.setImageResource(R.drawable.ic_onway);
                status_text.setText(getResources().getString(R.string.status_4));
                status_desc_text.setText(getResources().getString(R.string.status_desc_4));
                check_map.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            }else if (status.equalsIgnoreCase(Constants.ORDER_STATUS_NEW_ORDER)) {
                // New order: the tracker and map button are hidden and the headline text is
                // blanked, so step images left over from an earlier status are not seen. The next
                // call to set_data makes these views visible again before choosing a branch.
                status_layout.setVisibility(View.GONE);
                front_image.setImageResource(R.drawable.ic_appname_small_large);
                status_text.setText("");
                status_desc_text.setText(getResources().getString(R.string.status_desc_5));
                check_map.setVisibility(View.GONE);

            } else {
                main_content_layout.setVisibility(View.GONE);
            }
        }else{
            main_content_layout.setVisibility(View.GONE);

        }
    }

    @Override
    public void onBackPressed() {
        // When true, Order_Activity is started and finishAffinity closes this activity together
        // with those below it in its task, so back lands on Order_Activity rather than on whatever
        // was underneath.
        if (is_from_not){
            startActivity(new Intent(Order_Status_Activity.this,Order_Activity.class));
            finishAffinity();
        }else super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces status, rest_name, rest_mobile, order_id and is_from_not and redraws.
        if (intent != null) {
            // Missing extras become null, and a missing is_from_not becomes false, so a later
            // intent without that flag turns back navigation to normal again.
            status = intent.getStringExtra("status");
            rest_name = intent.getStringExtra("rest_name");
            rest_mobile = intent.getStringExtra("rest_mobile");
            order_id = intent.getStringExtra("order_id");
            is_from_not = intent.getBooleanExtra("is_from_not",false);

            Logs.print("====on====", status + "===========get data in on new intent============" + rest_name);
            set_data(status);
        }
    }

    @Override
    protected void onResume() {
        is_present_on_screen = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        is_present_on_screen = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        is_present_on_screen = false;
        super.onDestroy();
    }
}
