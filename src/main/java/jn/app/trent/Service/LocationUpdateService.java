/*
 * Runs as a started, unbound service. Each start command reaches start_location_updates. On the
 * first call it checks permissions, registers this object as listener of the usable providers and
 * stores the newest cached location. Later calls return early while locationManager is set. New
 * locations then arrive through onLocationChanged and go through save_location, the one writer of
 * the stored coordinates. onDestroy unregisters and clears the field, so a later start registers
 * again.
 */
package jn.app.trent.Service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import java.util.List;

import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.Logs;
import jn.app.trent.Utils.Pref;

/**
 * Once started, listens to LocationManager's GPS and network providers (those the device has and
 * the granted permission allows) and stores every fix as strings under Pref.LATITUDE and
 * Pref.LONGITUDE in the user's preferences. Stops itself when no location permission is granted.
 */
public class LocationUpdateService extends Service implements LocationListener {
    private static final String TAG = "LocationUpdateService";

    /** Minimum time (ms) and distance (m) between updates. */
    private static final long MIN_TIME = 10000;
    private static final float MIN_DISTANCE = 10;

    /**
     * Non-null only while this service is registered as a listener. It stays null after a
     * permission refusal, so the next start command checks the permissions again.
     */
    private LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        start_location_updates();
        // Asks the system to recreate the service after it is killed; the intent may then be null,
        // which is harmless because it is never read.
        return START_STICKY;
    }

    @SuppressLint("MissingPermission")
    private void start_location_updates() {
        // Each startService call arrives here; the listener is registered only once.
        if (locationManager != null) {
            return;
        }
        boolean fine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            Logs.print(TAG, "==========no location permission, service stopped==========");
            stopSelf();
            return;
        }

        // Assigned before any registration so that a start command arriving later finds it set and
        // returns at once.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getAllProviders();

        // GPS needs the fine permission; the network provider works with either. The newest
        // last known fix of these providers is stored at once.
        Location last_fix = null;
        if (fine && providers.contains(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
            // getLastKnownLocation gives null when the provider has nothing cached; newer then
            // keeps the other value.
            last_fix = newer(last_fix, locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        }
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
            last_fix = newer(last_fix, locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
        }
        save_location(last_fix);
    }

    /**
     * Picks the location with the later getTime(), treating null as absent. Example: GPS at 5000
     * ms and network at 8000 ms gives the network one. On equal times the first argument, GPS
     * here, wins.
     */
    private static Location newer(Location first, Location second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        return second.getTime() > first.getTime() ? second : first;
    }

    /**
     * Writes the fix as strings, for example "25.2854" and "51.531". A null fix is skipped.
     */
    private void save_location(Location location) {
        if (location == null) {
            return;
        }
        Logs.print(TAG, location.getLatitude() + "==========new location fix==========" + location.getLongitude());
        SharedPreferences.Editor editor = AppUtils.get_shared_preferences(this).edit();
        editor.putString(Pref.LATITUDE, "" + location.getLatitude());
        editor.putString(Pref.LONGITUDE, "" + location.getLongitude());
        // commit writes synchronously, so the new pair is stored before the method returns.
        editor.commit();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each location from either provider overwrites the stored pair, so the latest arrival
        // wins, not the most accurate.
        save_location(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            // Stops updates from both providers at once, since one listener was registered for
            // each.
            locationManager.removeUpdates(this);
            locationManager = null;
        }
        super.onDestroy();
    }
}
