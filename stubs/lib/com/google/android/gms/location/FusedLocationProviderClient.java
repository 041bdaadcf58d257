// Stand-in for Google Play services' fused location client (not on these machines): reports the positions Android's LocationManager holds and receives.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final List<String> PROVIDERS = Arrays.asList(
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER);

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Reports the newest known position (if any) at once, then each new one, on the looper's
     * thread (the main thread when it is null), until removeLocationUpdates.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        LocationListener listener = location -> report(callback, location);
        listeners.put(callback, listener);
        List<String> available = locationManager.getAllProviders();
        Location newest = null;
        for (String provider : PROVIDERS) {
            if (!available.contains(provider)) {
                continue;
            }
            locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, handler.getLooper());
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                newest = last;
            }
        }
        if (newest != null) {
            Location first = newest;
            handler.post(() -> report(callback, first));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    private void report(LocationCallback callback, Location location) {
        // A report still queued when the callback was removed is dropped.
        if (listeners.containsKey(callback)) {
            callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
        }
    }
}
