/*
 * Background service that, once the stored login flag equals 1, subscribes to location fixes and
 * reports each one to the server. onStartCommand registers the single listener on GPS if enabled,
 * else on the network provider, and onDestroy unregisters it. Every fix starts a new thread that
 * sends latitude, longitude and the stored user id as a GET request and logs whether the JSON
 * reply has a true Status.
 */
package ir.galrarix.nazif.pro.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import ir.galrarix.nazif.pro.pub.App;
import ir.galrarix.nazif.pro.pub.GlobalData;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SendLocation extends Service {
    private final String TAG = "RTGPSLocationService";
    /**
     * Zero metres means distance never filters fixes; only the time interval limits them.
     */
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 0; // in Meters
    /**
     * 1000 * 6 * 1 = 6000 ms, so fixes are asked for about every six seconds.
     */
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000 * 6 * 1; // in Milliseconds
    protected LocationManager locationManager;
    /** One listener for the service's life: a later start replaces its request, destroy removes it. */
    private final MyLocationListener listener = new MyLocationListener();

    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // App.preferences is filled in App.onCreate; when the user is not logged in no updates are
        // requested, yet START_STICKY is still returned.
        if (App.preferences.getInt("login",0) == 1) {

            Log.d(TAG, "GPS Service created ...");
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            //getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            //getting Network Status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Log.d(TAG, " " + isGPSEnabled + " " + isNetworkEnabled);
            // Updates are requested only if fine or coarse location permission is granted; with
            // both denied the service just logs and stays idle.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Location Permission is declined");
                /// Location permission not granted.
            } else if (isGPSEnabled) {
                // GPS takes priority; the network provider is used only when GPS is off, and with
                // both off nothing is registered.
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        MINIMUM_TIME_BETWEEN_UPDATES,
                        MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, listener
                );
                locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            } else if (isNetworkEnabled) {
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        MINIMUM_TIME_BETWEEN_UPDATES,
                        MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, listener);

                locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

        }
        // The system recreates the service after killing it; the intent is never read, so a
        // restart with a null intent runs the same check.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // locationManager is set only after the login check passes, so it can still be null here.
        if (locationManager != null) locationManager.removeUpdates(listener);
        Log.d(TAG, "GPS Service destroyed ...");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class MyLocationListener implements LocationListener {

        public void onLocationChanged(final Location location) {
            String message = String.format(
                    "New Location \n Longitude: %1$s \n Latitude: %2$s",
                    location.getLongitude(), location.getLatitude()
            );
            Log.d(TAG, location.getLatitude() + " " + location.getLongitude() );
            Log.d(TAG, message);

            // Network calls are not allowed on the main thread, so each fix gets its own thread;
            // several requests can be in flight at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkHttpClient client = new OkHttpClient();
                    // Example: a fix at 35.7, 51.4 for user 12 requests BaseURL +
                    // api/contractor/updateLocation.php?lat=35.7&long=51.4&user_id=12; the user id
                    // falls back to 0 if unset.
                    Request request = new Request.Builder().url(GlobalData.BaseURL+"api/contractor/updateLocation.php?lat="+location.getLatitude()+"&long="+location.getLongitude()+"&user_id="+App.preferences.getInt("id",0)).get().build();
                    try {
                        String result = client.newCall(request).execute().body().string();
                        Log.i("AppInfo", "Response : " + result);
                        try {
                            JSONObject response = new JSONObject(result);

                            // getBoolean throws JSONException when Status is missing or not a
                            // boolean, which the catch below only logs.
                            if (response.getBoolean("Status")) {
                                Log.i("LocationUP", "OK");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        public void onStatusChanged(String s, int i, Bundle b) {

        }

        public void onProviderDisabled(String s) {
        }


        public void onProviderEnabled(String s) {
        }

    }
}
