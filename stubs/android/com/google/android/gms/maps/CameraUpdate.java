// Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps): the real map needs the
// Google Play services app, which the Robolectric host lacks. A target and a zoom level.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
