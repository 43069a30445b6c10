/*
 * Stand-in for Firebase's FirebaseInitProvider (com.google.firebase.provider): a ContentProvider
 * (declared in the app's manifest) created when the app starts. It sets up FirebaseApp, makes
 * the device token (once per install, see FirebaseInstanceId) and starts the app's service that
 * declares action com.google.firebase.INSTANCE_ID_EVENT, so its onTokenRefresh can store it.
 * It holds no data.
 */
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.List;

public class FirebaseInitProvider extends ContentProvider {
    private static final String TAG = "FirebaseInitProvider";

    @Override
    public boolean onCreate() {
        Context context = getContext();
        FirebaseApp.initializeApp(context);
        FirebaseInstanceId.getInstance().getToken();
        startTokenService(context);
        return false;
    }

    private static void startTokenService(Context context) {
        Intent query = new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services == null) {
            return;
        }
        for (ResolveInfo info : services) {
            Intent intent = new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT)
                    .setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
            try {
                context.startService(intent);
            } catch (RuntimeException e) {
                // E.g. a start from the background refused (API 26+); the token stays made and
                // is handed over on the next start.
                Log.w(TAG, "Could not start " + info.serviceInfo.name, e);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
