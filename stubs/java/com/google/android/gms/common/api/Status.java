/*
 * Stand-in for Google Play services' Status (com.google.android.gms.common.api): a status code
 * and, for RESOLUTION_REQUIRED, a resolution that opens the system location settings.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

public final class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** Opens the system location settings; the activity gets requestCode back when they close. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        try {
            // This opens the settings whatever the code, even SUCCESS; the real Status starts a
            // resolution only when it holds one, through startIntentSenderForResult.
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
        } catch (ActivityNotFoundException e) {
            throw new IntentSender.SendIntentException(e);
        }
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
