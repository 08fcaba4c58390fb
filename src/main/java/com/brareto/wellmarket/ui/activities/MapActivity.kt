/*
 * Lets the user pick a point on a map and then opens the screen named by the goTo extra.
 * initializeComponents reads the target, an id and the starting coordinates from the intent,
 * forwards lifecycle calls to the MapView and requests the map asynchronously. onMapReady stores
 * the map and places the first marker, and each tap moves it through createMarker. The chosen
 * point lives in locationLat and locationLng and is copied into MainActivity's shared fields when
 * the confirm button is pressed. googleMap is set only in onMapReady, so createMarker must not run
 * before that callback.
 */
package com.brareto.wellmarket.ui.activities

import android.content.Intent
import android.util.Log
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.MyAnimations
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.android.synthetic.main.activity_map.*

class MapActivity : ParentActivity(), OnMapReadyCallback, GoogleMap.OnMapClickListener {

    // At most one marker is kept, because createMarker removes the previous one before it adds a
    // new one.
    private var myMarker: Marker? = null
    private lateinit var googleMap: GoogleMap
    // Address text from CommonUtil for the current marker, used as the marker title.
    private var myAddress: String? = null
    private var goTo: String? = null
    // Holds a room id when goTo is "chat" and an order id when it is "orderDetails"; it is 0 when
    // the extra is missing.
    private var roomOrOrderId: Int? = null
    // These start at the intent's coordinates, or 0.0 if absent, and are replaced on each map tap.
    private var locationLat: Double = 0.0
    private var locationLng: Double = 0.0


    // Back always opens LocationActivity instead of returning to the previous screen, the same as
    // the image_back button.
    override fun onBackPressed() {
        startActivity(Intent(mContext, LocationActivity::class.java))
        MyAnimations.animateSlideDown(mContext)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the MapView, which was given onCreate and onResume by hand in
        // initializeComponents.
        map.onDestroy()
    }

    override fun initializeComponents() {

        title = getString(R.string.address_on_map)
        image_back.setOnClickListener {
            startActivity(Intent(mContext, LocationActivity::class.java))
            MyAnimations.animateSlideDown(mContext)
            finish()
        }

        goTo = intent.getStringExtra("goTo")
        roomOrOrderId = intent.getIntExtra("roomOrOrderId", 0)
        locationLat = intent.getDoubleExtra("lat", 0.0)
        locationLng = intent.getDoubleExtra("lng", 0.0)

        // The MapView receives onCreate with the saved state before the map is requested, as the
        // Maps MapView lifecycle requires.
        map.onCreate(mSavedInstanceState)
        map.onResume()
        map.getMapAsync(this)
        try {
            MapsInitializer.initialize(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        butt_currentLocation.setOnClickListener {
            // The chosen point is written to MainActivity's shared fields before branching, so
            // every target screen reads the same coordinates.
            MainActivity.locationLat = locationLat
            MainActivity.locationLng = locationLng

            // For example, goTo "chat" with roomOrOrderId 7 opens ChatSingleRoomActivity with
            // roomId 7 and fromFcm 1. A null or unknown goTo opens MainActivity with no extras and
            // no animation.
            when (goTo) {
                "notification" -> {
                    startActivity(Intent(applicationContext, MainActivity::class.java).apply {
                        putExtra("from", 4)
                    })
                    MyAnimations.animateSplit(mContext)
                    finish()
                }
                "chat" -> {
                    startActivity(Intent(applicationContext, ChatSingleRoomActivity::class.java).apply {
                        // This unwrap cannot throw, because getIntExtra always returned a value, 0
                        // by default.
                        putExtra("roomId", roomOrOrderId!!)
                        putExtra("fromFcm", 1)
                    })
                    MyAnimations.animateSplit(mContext)
                    finish()
                }
                "orderDetails" -> {
                    startActivity(Intent(applicationContext, OrderDetailsActivity::class.java).apply {
                        putExtra("orderId", roomOrOrderId!!)
                        putExtra("fromFcm", 1)
                    })
                    MyAnimations.animateSplit(mContext)
                    finish()
                }
                else -> {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
            }
        }

    }


    override fun getLayoutResource() = R.layout.activity_map

    override fun isRecycle() = false

    override fun onMapReady(googleMap: GoogleMap) {

        this.googleMap = googleMap
        googleMap.setOnMapClickListener(this)
        // The first marker uses the intent's coordinates, so with no extras the map opens at 0,0.
        createMarker(locationLat, locationLng)

    }

    override fun onMapClick(latLng: LatLng) {

        locationLat = latLng.latitude
        locationLng = latLng.longitude
        Log.e("<<<LocationByClick", "Location are ${locationLat},${locationLng}")
        createMarker(locationLat, locationLng)

    }

    private fun createMarker(lat: Double, lng: Double) {

        // The address is looked up on every placement, before the marker is added, so it can serve
        // as the marker title.
        myAddress = CommonUtil.getCurrentAddress(mContext, lat, lng)
        myMarker?.remove()
        myMarker = googleMap.addMarker(MarkerOptions().position(
            LatLng(
                lat,
                lng
            )
        ).title(myAddress).icon(
            BitmapDescriptorFactory.fromResource(R.drawable.locationfill)
        ))
        // Opens the info window at once so the address shows without a tap on the marker.
        myMarker!!.showInfoWindow()
        // Centres on the new point at a fixed zoom of 16.
        googleMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    lat,
                    lng
                ), 16.0f)
        )
    }
}
