// Stand-in for com.google.android.gms.location.LocationCallback (play-services-location): the real fused
// provider needs the Google Play services app, which the Robolectric host lacks.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
