// Stand-in for com.google.android.gms.location.LocationServices (play-services-location): the real fused
// provider needs the Google Play services app, which the Robolectric host lacks.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
