/*
 * Stand-in for Google Play services' GeoDataClient (com.google.android.gms.location.places):
 * place predictions made from android.location.Geocoder.getFromLocationName on a background
 * thread. Each found address is one prediction: full text its address line, primary text its
 * feature or locality name.
 */
package com.google.android.gms.location.places;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoDataClient {
    private static final int MAX_RESULTS = 5;

    private final Context context;

    GeoDataClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The bounds and filter (the app passes null for both) are not used. */
    public Task<AutocompletePredictionBufferResponse> getAutocompletePredictions(final String query, Object bounds, Object filter) {
        final Task<AutocompletePredictionBufferResponse> task = new Task<>();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.setResult(new AutocompletePredictionBufferResponse(predict(query)));
                } catch (Exception e) {
                    task.setException(e);
                }
            }
        }, "GeoDataClient");
        worker.setDaemon(true);
        worker.start();
        return task;
    }

    @SuppressWarnings("deprecation") // The blocking form, as the app's own geocoding uses; this runs off the main thread.
    private List<AutocompletePrediction> predict(String query) throws IOException {
        if (!Geocoder.isPresent()) {
            // The real client asks the Places web service and needs no Geocoder; here a device
            // without one fails the task with this IOException.
            throw new IOException("No geocoder on this device");
        }
        List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(query, MAX_RESULTS);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        if (addresses == null) {
            return predictions;
        }
        for (Address address : addresses) {
            String primary = firstNonEmpty(address.getFeatureName(), address.getLocality());
            String full = firstNonEmpty(address.getAddressLine(0), primary);
            if (full == null) {
                continue;
            }
            predictions.add(new AutocompletePrediction(query, full, primary != null ? primary : full));
        }
        return predictions;
    }

    private static String firstNonEmpty(String first, String second) {
        if (first != null && !first.isEmpty()) {
            return first;
        }
        if (second != null && !second.isEmpty()) {
            return second;
        }
        return null;
    }
}
