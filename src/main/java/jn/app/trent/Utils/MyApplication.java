/*
 * Keeps one process-wide Volley queue, created on first use, and two static beans that a list
 * screen sets before opening its detail screen, which reads them back. getInstance works only
 * after the system has run onCreate.
 */
package jn.app.trent.Utils;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import jn.app.trent.Bean.Bean_Of_Order_History;
import jn.app.trent.Bean.Bean_Of_Sub_Menu;

/**
 * The app's Application: holds the one Volley queue and the beans that screens hand to each
 * other.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;

    private RequestQueue mRequestQueue;

    /** Item chosen in Fragment_Dynamic, shown by Item_Detail_Activity. */
    private static Bean_Of_Sub_Menu sub_menu_bean;

    /** Order chosen in Fragment_History, shown by Detail_History_Activity. */
    private static Bean_Of_Order_History order_history_bean;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getInstance returns null before the Application is created.
        mInstance = this;
    }

    public static MyApplication getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built from the application context so the queue holds on to no activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The tag lets callers cancel one kind of request later with RequestQueue.cancelAll(tag).
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public static Bean_Of_Sub_Menu getSub_menu_bean() {
        return sub_menu_bean;
    }

    public static void setSub_menu_bean(Bean_Of_Sub_Menu sub_menu_bean) {
        // Static, so the value is shared by every screen and is null again after the process
        // restarts.
        MyApplication.sub_menu_bean = sub_menu_bean;
    }

    public static Bean_Of_Order_History getOrder_history_bean() {
        return order_history_bean;
    }

    public static void setOrder_history_bean(Bean_Of_Order_History order_history_bean) {
        MyApplication.order_history_bean = order_history_bean;
    }
}
