// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps): the real map needs
// the Google Play services app, which the Robolectric host lacks.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
