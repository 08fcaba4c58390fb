// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (play-services-location): the
// real fused provider needs the Google Play services app, which the Robolectric host lacks. This one
// hands on the platform LocationManager's GPS and network fixes, and the last known fix at once.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("MissingPermission")
public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager manager;
    private final Map<LocationCallback, List<LocationListener>> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    // A null looper means the calling thread's looper, as in the library.
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        Looper target = looper != null ? looper : Looper.myLooper();
        List<LocationListener> registered = new ArrayList<>();
        Location last = null;
        for (String provider : PROVIDERS) {
            if (!manager.getAllProviders().contains(provider)) continue;
            LocationListener listener = location -> deliver(callback, location);
            // Only the request's interval is used, with no minimum distance, and its priority is
            // ignored, whereas the library's fused provider uses the priority to choose its
            // sources.
            manager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, target);
            registered.add(listener);
            if (last == null) last = manager.getLastKnownLocation(provider);
        }
        listeners.put(callback, registered);
        Location lastKnown = last;
        if (lastKnown != null) {
            new Handler(target).post(() -> {
                if (listeners.get(callback) == registered) deliver(callback, lastKnown);
            });
        }
    }

    /**
     * Returns nothing here; the library's requestLocationUpdates and removeLocationUpdates each
     * return a Task.
     */
    public void removeLocationUpdates(LocationCallback callback) {
        List<LocationListener> registered = listeners.remove(callback);
        if (registered == null) return;
        for (LocationListener listener : registered) manager.removeUpdates(listener);
    }

    private static void deliver(LocationCallback callback, Location location) {
        callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
    }
}
