// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps): the real map needs
// the Google Play services app, which the Robolectric host lacks. Keeps the drawable's resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
