// Stand-in for com.google.android.gms.maps.MapsInitializer (play-services-maps): the real map needs the
// Google Play services app, which the Robolectric host lacks. Nothing to set up; reports success (0).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
