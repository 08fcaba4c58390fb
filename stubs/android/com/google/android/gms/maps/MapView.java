// Stand-in for com.google.android.gms.maps.MapView (play-services-maps): the real map needs the Google
// Play services app, which the Robolectric host lacks. An empty FrameLayout owning one GoogleMap;
// a tap is turned into a LatLng (Web Mercator around the camera target) and reported as a map click.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(getContext());

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    // Like the library, the callback comes later, on the main thread.
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            map.performMapClick(toLatLng(event.getX(), event.getY()));
        }
        return true;
    }

    // The world is 256 * 2^zoom dp wide; the camera target sits at the view's centre.
    LatLng toLatLng(float x, float y) {
        float density = getResources().getDisplayMetrics().density;
        double world = 256 * Math.pow(2, map.getCameraZoom());
        LatLng target = map.getCameraTarget();
        double sin = Math.sin(Math.toRadians(target.latitude));
        double px = (target.longitude + 180) / 360 * world + (x - getWidth() / 2f) / density;
        double py = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world + (y - getHeight() / 2f) / density;
        double lng = px / world * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / world))));
        return new LatLng(lat, lng);
    }
}
