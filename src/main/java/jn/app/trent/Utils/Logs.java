/*
 * Sends all app logging through one call to the debug log.
 */
package jn.app.trent.Utils;

import android.util.Log;

/**
 * The app's logging entry point.
 */
public class Logs {

    public static void print(String tag, String msg) {
        Log.d(tag, msg);
    }
}
