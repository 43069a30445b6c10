/*
 * Hosts the history and upcoming order lists as two swipeable tabs inside the shared Base_Activity
 * frame. onCreate inflates its layout into the inherited coordinator layout, marks this screen as
 * the selected one, then builds the pager, links it to the TabLayout, opens on the upcoming tab
 * and restyles the tab labels with a bundled font.
 */
package jn.app.trent.Activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jn.app.trent.Fragment.Fragment_History;
import jn.app.trent.Fragment.Fragment_Upcoming;
import jn.app.trent.R;

public class Order_Activity extends Base_Activity {

    ViewPagerAdapter adapter;
    ViewPager viewpager;
    TabLayout tablayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is added into the base class's coordinatorLayout rather than set with
        // setContentView, so the shared frame stays in place.
        getLayoutInflater().inflate(R.layout.activity_order, coordinatorLayout);
        EXTENDED_SCREEN = ORDER_SCREEN;
        SELECTED_TAB = ORDER;

        initialize();
        setup_pager();
        change_tabs_font();
    }

    public void initialize() {
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
    }

    public void setup_pager() {

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new Fragment_History(), getResources().getString(R.string.history));
        adapter.addFrag(new Fragment_Upcoming(), getResources().getString(R.string.upcoming));
        // A limit of 2 keeps both pages alive while swiping between them.
        viewpager.setOffscreenPageLimit(2);
        viewpager.setAdapter(adapter);
        tablayout.setupWithViewPager(viewpager);
        // Index 1 is Fragment_Upcoming because it was added second, so the screen opens on the
        // upcoming tab.
        viewpager.setCurrentItem(1);
    }

    private void change_tabs_font() {
        // Relies on the TabLayout's first child being the strip that holds one ViewGroup per tab;
        // it must run after setupWithViewPager has created the tabs.
        ViewGroup vg = (ViewGroup) tablayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    // A Typeface is loaded from the assets for each TextView found.
                    Typeface tf = Typeface.createFromAsset(getAssets(), "regular.ttf");
                    ((TextView) tabViewChild).setTypeface(tf);
                }
            }
        }
    }

    /**
     * Backs the pager with two parallel lists, where index i in each list gives page i's fragment
     * and its title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
