/*
 * Stand-in for Firebase's RemoteMessage (com.google.firebase.messaging): a push message carrying
 * the data map it was built with. The stand-in delivers data messages only, so getNotification()
 * is always null.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return null;
    }

    @Override
    public String toString() {
        return "RemoteMessage" + data;
    }

    /** The notification part of a message; data messages have none. */
    public static class Notification {
        private Notification() {
        }
    }
}
