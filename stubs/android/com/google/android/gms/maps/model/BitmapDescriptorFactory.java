// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (play-services-maps): the real
// map needs the Google Play services app, which the Robolectric host lacks.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
