/*
 * Shows a rating screen with a star bar, a text field, a dial button and a submit button. Moving
 * the stars writes the current value into the ratings label. Submit starts Dashboard_Activity, and
 * finishAffinity closes this activity together with those below it in its task, so pressing back
 * on the dashboard does not return here.
 */
package jn.app.trent.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import jn.app.trent.R;
import jn.app.trent.View.MyButton;
import jn.app.trent.View.MyEditText;
import jn.app.trent.View.MyTextView;

public class      Rate_Us_Activity extends AppCompatActivity {
    MyButton submit_btn;
    MyTextView ratings;
    ImageView back_arrow, call;
    RatingBar rating_bar;
    MyEditText edit_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_us);
        initialize();
        onclick();
    }

    public void initialize() {
        back_arrow = findViewById(R.id.back_arrow);
        submit_btn = findViewById(R.id.submit_btn);
        call = findViewById(R.id.call);
        rating_bar = findViewById(R.id.rating_bar);
        edit_text = findViewById(R.id.edit_text);
        ratings = findViewById(R.id.ratings);
    }

    public void onclick() {
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL fills the number into the dialer without placing the call, so no
                // call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + "9898989898"));
                startActivity(intent);
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Rate_Us_Activity.this, Dashboard_Activity.class);
                startActivity(intent);
                finishAffinity();
            }
        });
        rating_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // rating is a float, so four stars shows as 4.0, and three and a half as 3.5 when
                // the bar allows half steps.
                ratings.setText(rating + "");
            }
        });
    }

}
