/*
 * Lets the user pick a point on a Google map and passes its coordinates and looked-up address on
 * to AddAddressActivity. initializeComponents starts the map view, and once the map is ready
 * onMapReady asks for fine location permission. On grant, getCurrentLocation takes one fix from
 * the fused location client and marks it. Taps on the map and clicks on the my-location dot move
 * the marker the same way, all through createMarker, which keeps locationLat, locationLng,
 * myAddress and the single marker in step. The save button forwards that state, plus the mode and
 * address id the screen was opened with.
 */
package com.brareto.wellmarket.ui.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.util.Log
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.Uitls.PermissionUtils
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import kotlinx.android.synthetic.main.activity_map_add_address.*

class MapAddAddressActivity : ParentActivity(), OnMapReadyCallback,
    GoogleMap.OnMapClickListener {
    private lateinit var googleMap: GoogleMap
    // Both stay 0.0 until a fix, a tap or a dot click sets them, and the save button reads 0.0 in
    // either one as no point chosen.
    private var locationLat = 0.0
    private var locationLng = 0.0
    private var currentLatLng: LatLng? = null

    // Only one marker exists at a time, because createMarker removes the previous one before
    // adding the next.
    private var myMarker: Marker? = null
    private lateinit var userLocation: Location
    // Null until getCurrentLocation creates it, and null again after stopLocationUpdate, so the
    // safe calls in the lifecycle methods do nothing when no request is running.
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private lateinit var locationCallback: LocationCallback
    private lateinit var locationRequest: LocationRequest
    // Set by createMarker from the address looked up for the current point, and sent on when the
    // user saves.
    private var myAddress: String? = null
    // Comes from the launching intent; the value "edit" also makes addressId travel through to the
    // next screen.
    private var from: String? = null
    private var addressId: Int? = null


    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun onResume() {
        super.onResume()
        // Restarts the request only while a first fix is still pending, since a fix nulls the
        // client.
        fusedLocationClient?.requestLocationUpdates(locationRequest, locationCallback, null)
    }

    override fun onPause() {
        super.onPause()
        fusedLocationClient?.removeLocationUpdates(locationCallback)
    }

    override fun onStop() {
        super.onStop()
        fusedLocationClient?.removeLocationUpdates(locationCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The layout's map view gets its lifecycle calls by hand, as in initializeComponents, so
        // its destroy is forwarded here.
        map.onDestroy()
    }

    override fun initializeComponents() {
        title = getString(R.string.address_on_map)
        from = intent.getStringExtra("from")
        if (from == "edit") {
            // Defaults to 0 when the extra is missing.
            addressId = intent.getIntExtra("addressId", 0)
        }
        // The map view needs onCreate and onResume forwarded before getMapAsync hands the map to
        // onMapReady.
        map.onCreate(mSavedInstanceState)
        map.onResume()
        map.getMapAsync(this)
        try {
            MapsInitializer.initialize(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        butt_saveLocation.setOnClickListener {
            // Example: before any fix or tap both values are 0.0, so a red snackbar asks for an
            // address instead of opening AddAddressActivity.
            if (locationLat != 0.0 && locationLng != 0.0) {
                val intent = Intent(this@MapAddAddressActivity, AddAddressActivity::class.java)
                intent.putExtra("lat", locationLat)
                intent.putExtra("lng", locationLng)
                intent.putExtra("address", myAddress)
                intent.putExtra("from", from)
                if (from == "edit") {
                    intent.putExtra("addressId", addressId)
                }
                startActivity(intent)
                MyAnimations.animateSwipeLeft(mContext)
            } else {
                CommonUtil.showSnackBar(mContext, mView, getString(R.string.choose_address), R.color.colorRed)
            }
        }
    }

    private fun check() {
        // Asks for fine location through Dexter; the outcome reaches exactly one of the three
        // callbacks below.
        Dexter.withActivity(this)
            .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    // The my-location layer needs the permission, so it is enabled only now.
                    googleMap.isMyLocationEnabled = true
                    getCurrentLocation()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest?,
                    token: PermissionToken?
                ) {
                    // Goes straight on to the system dialog without showing a rationale of its
                    // own.
                    token!!.continuePermissionRequest()
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    // A denial shows a toast and closes the screen.
                    mToaster!!.makeToast(getString(R.string.must_accept))
                    finish()
                }
            })
            .check()
    }

    override fun getLayoutResource() = R.layout.activity_map_add_address
    override fun isRecycle() = false

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles the answer to the location-settings prompt: OK retries the fix, a cancel shows
        // the prompt again, and other codes or null data are ignored.
        if (requestCode == 100 && data != null) {
            when (resultCode) {
                Activity.RESULT_OK -> getCurrentLocation()
                Activity.RESULT_CANCELED -> PermissionUtils.displayLocationSettingsRequest(
                    mContext,
                    mActivity
                )
                else -> {
                }
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Stored before check() runs, because the granted callback uses googleMap.
        this.googleMap = googleMap
        this.googleMap.setOnMapClickListener(this)
        check()
        this.googleMap.setOnMyLocationClickListener { location ->
            // The dot's point is the one saved, as with a tap on the map.
            locationLat = location.latitude
            locationLng = location.longitude
            createMarker(locationLat, locationLng)
        }
    }

    override fun onMapClick(latLng: LatLng) {
        locationLat = latLng.latitude
        locationLng = latLng.longitude
        createMarker(locationLat, locationLng)
    }

    private fun getCurrentLocation() {
        // When device location is off, the settings prompt is shown instead, and its answer comes
        // back through onActivityResult.
        if (PermissionUtils.isLocationEnabled(mContext)) {
            showMyProgressBar()
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext)
            locationRequest = LocationRequest()
            locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            // Asks for high-accuracy updates every 5000 ms, but only the first result is used.
            locationRequest.interval = 5000L
            locationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    // Takes the first location in the batch.
                    userLocation = locationResult.locations[0]
                    locationLat = userLocation.latitude
                    locationLng = userLocation.longitude
                    createMarker(locationLat, locationLng)
                    Log.e(
                        "<<<LocationByGoogle",
                        "Location are " + userLocation.latitude + "," + userLocation.longitude
                    )
                    // Stopping here and nulling the client keeps onResume from starting updates
                    // again after the first fix.
                    stopLocationUpdate()
                    hideMyProgressBar()
                }
            }
            fusedLocationClient!!.requestLocationUpdates(locationRequest, locationCallback, null)
        } else {
            PermissionUtils.displayLocationSettingsRequest(mContext, mActivity)
        }
    }

    private fun stopLocationUpdate() {
        fusedLocationClient?.removeLocationUpdates(locationCallback)
        fusedLocationClient = null
    }

    ///to create and add marker to googleMap
    private fun createMarker(lat: Double, lng: Double) {
        // The address is looked up first so that it can serve as the marker's title.
        myAddress = CommonUtil.getCurrentAddress(mContext, lat, lng)
        if (myMarker != null) myMarker!!.remove()
        myMarker = googleMap.addMarker(
            MarkerOptions().position(LatLng(lat, lng))
                .title(myAddress).icon(BitmapDescriptorFactory.fromResource(R.drawable.locationfill))
        )
        // Opens the title bubble so the address shows at once, then zooms the camera to level 16
        // on the point.
        myMarker!!.showInfoWindow()
        googleMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(lat, lng),
                16F
            )
        )
    }
}
