/*
 * Provides a shared bottom menu of Home, Cart, Order and Profile, shown inside a collapsible
 * floating action button menu. onCreate loads the layout and calls initialize_widget, then
 * onclick_widget, so the views exist before listeners are attached. Each tap starts the matching
 * activity without a transition animation, then collapses the menu. SELECTED_TAB and
 * EXTENDED_SCREEN decide whether a tap starts a screen at all.
 */
package jn.app.trent.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.RelativeLayout;

import jahirfiquitiva.libs.fabsmenu.FABsMenu;

import jn.app.trent.R;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.Logs;

public class Base_Activity extends AppCompatActivity {
    protected CoordinatorLayout coordinatorLayout;
    FABsMenu fabs_menu;
    RelativeLayout menu_home,menu_cart,menu_order,menu_profile;
    /**
     * SELECTED_TAB starts at 0, which equals none of HOME, ORDER or PROFILE, so those taps launch
     * their screens unless it is changed. Cart has no tab constant and always launches.
     */
    int SELECTED_TAB=0,HOME=1,ORDER=3,PROFILE=4;
    /**
     * EXTENDED_SCREEN defaults to the Dashboard name, and the Home tap compares it with
     * SEARCH_SCREEN.
     */
    public String EXTENDED_SCREEN="Dashboard",DASHBOARD_SCREEN="Dashboard",ORDER_SCREEN="Order",PROFILE_SCREEN="Profile",SEARCH_SCREEN="Search";
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on vector drawable support from resources before the layout that uses them is
        // inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_base);
        preferences = AppUtils.get_shared_preferences(Base_Activity.this);
        editor = preferences.edit();
        initialize_widget();
        onclick_widget();
    }
    public String TAG_BASE="Base_Activity";
    public void initialize_widget()
    {
        coordinatorLayout= (CoordinatorLayout)findViewById(R.id.main_content);
        fabs_menu=(FABsMenu) findViewById(R.id.fabs_menu);
        menu_home=(RelativeLayout)findViewById(R.id.menu_home);
        menu_cart=(RelativeLayout)findViewById(R.id.menu_cart);
        menu_order=(RelativeLayout)findViewById(R.id.menu_order);
        menu_profile=(RelativeLayout)findViewById(R.id.menu_profile);
    }
    public void onclick_widget()
    {
        menu_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logs.print(TAG_BASE,"================selected menu is=========="+SELECTED_TAB);
                if(SELECTED_TAB!=HOME)
                {
                    // matches treats SEARCH_SCREEN as a regular expression, so "Search" matches
                    // only the exact text. When the current screen is Search, Home closes it
                    // instead of starting another Dashboard.
                    if(!EXTENDED_SCREEN.matches(SEARCH_SCREEN)) {
                        Intent intent=new Intent(Base_Activity.this,Dashboard_Activity.class);
                        startActivity(intent);
                        // Passing 0 for both animations makes the switch between menu screens
                        // instant.
                        overridePendingTransition(0,0);
                    }
                    else {
                        finish();
                    }
                }
                // The menu collapses after every tap, including when the current tab is tapped and
                // nothing is started.
                fabs_menu.collapse();
            }
        });
        menu_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cart is not compared with SELECTED_TAB, so each tap starts a new
                // My_Cart_Activity.
                Intent intent=new Intent(Base_Activity.this,My_Cart_Activity.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                fabs_menu.collapse();
            }
        });
        menu_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SELECTED_TAB!=ORDER)
                {
                    Intent intent=new Intent(Base_Activity.this,Order_Activity.class);
                    startActivity(intent);
                    overridePendingTransition(0,0);
                }
                fabs_menu.collapse();
            }
        });
        menu_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SELECTED_TAB!=PROFILE)
                {
                    Intent intent=new Intent(Base_Activity.this,Profile_Activity.class);
                    startActivity(intent);
                    overridePendingTransition(0,0);
                }

                fabs_menu.collapse();
            }
        });
    }
}
