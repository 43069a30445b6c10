/*
 * Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api): there is
 * no Play services app to bind to, so the client only remembers its context and whether connect()
 * was called. The stand-in APIs read the device's own services through its context.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final Context context;
    private final List<Api> apis;
    private boolean connected;

    private GoogleApiClient(Context context, List<Api> apis) {
        this.context = context;
        this.apis = apis;
    }

    public Context getContext() {
        return context;
    }

    /**
     * isConnected turns true at once here; the real connect() works asynchronously, and the client
     * counts as connected only once its connection callback runs.
     */
    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public String toString() {
        return "GoogleApiClient" + apis;
    }

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, new ArrayList<>(apis));
        }
    }
}
