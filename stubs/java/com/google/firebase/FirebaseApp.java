/*
 * Stand-in for Firebase's FirebaseApp (com.google.firebase): remembers the application context,
 * set by FirebaseInitProvider each time the app starts, for the other Firebase stand-ins.
 */
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static FirebaseApp instance;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Firebase's initializeApp keeps the first default app and returns null when no options
        // are found. This stub never returns null and replaces the app when the context changes.
        if (instance == null || instance.context != app) {
            instance = new FirebaseApp(app);
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp is not initialized: declare com.google.firebase.provider.FirebaseInitProvider in the manifest");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
