/*
 * Lets the user confirm a city and a device position before entering the app. initializeComponents
 * asks for fine location through Dexter. Once that is granted and location services are on,
 * getCurrentLocation starts high-accuracy fused updates, and the first fix loads the city list
 * into a spinner and reveals two action buttons. Picking a city writes its id and name to
 * mSharedPrefManager, and the buttons read them back: guests go straight to the map or main
 * screen, while logged-in users first send the city to the server in changeCity, which then routes
 * by the goTo extra. Updates are registered in onResume and removed in onPause and onStop.
 */
package com.brareto.wellmarket.ui.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.CityResponse
import com.brareto.wellmarket.Model.SignUpResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.Uitls.PermissionUtils
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LocationActivity : ParentActivity() {

    /**
     * Routing key copied from the launching intent in initializeComponents. changeCity recognises
     * "chat", "orderDetails" and "notification", and treats any other value, including null, as
     * the plain main-screen case.
     */
    private var goTo: String? = null

    /**
     * One-shot latch. Updates keep arriving about every 15 seconds, but only the first one should
     * load cities and reveal the buttons, so this flips to true after that first pass.
     */
    private var enable: Boolean = false
    /**
     * Parallel to cityIdList: a spinner position indexes both lists, so every add must go to both
     * in the same order. Index 0 holds a placeholder (the saved city name or the choose-city
     * prompt) paired with id 0.
     */
    private var cityNameList : ArrayList<String> = ArrayList()
    private var cityIdList : ArrayList<Int> = ArrayList()

    /**
     * Stays null until getCurrentLocation runs with location services on. It is assigned just
     * before locationRequest and locationCallback in the same block, so the lifecycle methods
     * treat a non-null value as proof that both lateinit fields are ready.
     */
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private lateinit var locationRequest: LocationRequest
    /**
     * Latest fix, taken as the first entry of each LocationResult batch.
     */
    private lateinit var userLocation: Location
    /**
     * Null until the first location callback. The buttons that dereference it with !! are only
     * made visible inside that callback.
     */
    private var currentLatLng: LatLng? = null
    private lateinit var locationCallback: LocationCallback

    override fun getLayoutResource(): Int {
        return R.layout.activity_location
    }

    /**
     * The slide-down transition runs after super has already begun finishing the activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)

    }

    /**
     * Resumes updates after a pause, and is skipped before the first getCurrentLocation call. The
     * early return needs both fine and coarse permission to be missing, so holding either one is
     * enough to proceed.
     */
    override fun onResume() {
        super.onResume()
        if (fusedLocationClient != null) {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
                return
            }
            // A null Looper makes the fused provider deliver callbacks on the calling thread's
            // looper, here the main thread, so the callback can touch views directly.
            fusedLocationClient!!.requestLocationUpdates(locationRequest, locationCallback, null/* Looper */
            )
        }

    }

    /**
     * Pairs with the registration in onResume; without this removal, updates would keep arriving
     * while the screen is hidden.
     */
    override fun onPause() {
        super.onPause()
        if (fusedLocationClient != null)
            fusedLocationClient!!.removeLocationUpdates(locationCallback)
    }

    override fun onStop() {
        super.onStop()
        if (fusedLocationClient != null)
            fusedLocationClient!!.removeLocationUpdates(locationCallback)
    }
    override fun isRecycle(): Boolean {
        return false
    }

    override fun initializeComponents() {

        // Read once here and used only later, in changeCity.
        goTo = intent.getStringExtra("goTo")

        setTitle(getString(R.string.locaton))

        // Starts the chain of permission, then location, then the city request. iconsAction only
        // attaches listeners, which do nothing until tapped.
        check()
        iconsAction()

        val animation: Animation = AnimationUtils.loadAnimation(mContext, R.anim.infint_animation)
        findViewById<TextView>(R.id.textDetermine).startAnimation(animation)
    }

    /**
     * Requests fine location only. If granted, getCurrentLocation runs. If denied, a toast is
     * shown and the screen closes. When a rationale would be due, the request simply continues
     * without showing one.
     */
    private fun check() {
        Dexter.withActivity(this)
            .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    getCurrentLocation()
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    mToaster!!.makeToast(getString(R.string.must_accept))
                    finish()
                }

                override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?,
                                                                token: PermissionToken?) {
                    token!!.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Either starts location tracking or, when location services are off, asks the user to turn
     * them on. The answer comes back in onActivityResult, which calls this method again on
     * success.
     */
    @SuppressLint("MissingPermission")
    private fun getCurrentLocation() {

        if (PermissionUtils.isLocationEnabled(mContext)) {
            // The loader is hidden by the first location callback, and the progress bar by the
            // cities() network callbacks.
            findViewById<LinearLayout>(R.id.loader).visibility = View.VISIBLE
            showMyProgressBar()
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext!!)
            locationRequest = LocationRequest()
            locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            // The value is in milliseconds, so updates are requested about every 15 seconds while
            // registered.
            locationRequest.interval = 15000 /* 15 secs */


            locationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    userLocation = locationResult.locations[0]
                    currentLatLng = LatLng(userLocation.latitude, userLocation.longitude)

                    Log.e("<<<LocationByGoogle","Location are "+userLocation.latitude+","+userLocation.longitude)

                    // currentLatLng was just assigned, so in practice enable decides; this block
                    // runs once per activity instance.
                    if (currentLatLng != null && !enable){
                        cities()
                        enable = true

                        findViewById<LinearLayout>(R.id.loader).visibility = View.GONE
                        findViewById<Button>(R.id.butt_currentLocation).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.butt_mapLocation).visibility = View.VISIBLE

                        findViewById<Button>(R.id.butt_currentLocation).startAnimation(
                            AnimationUtils.loadAnimation(mContext!!,
                                R.anim.animate_slide_up_enter))
                        findViewById<TextView>(R.id.butt_mapLocation).startAnimation(
                            AnimationUtils.loadAnimation(mContext!!,
                                R.anim.animate_slide_up_enter))
                    }

                }
            }


            // Same either-permission rule as in onResume.
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
                return
            }
            fusedLocationClient!!.requestLocationUpdates(locationRequest,
                locationCallback,
                null)


        } else PermissionUtils.displayLocationSettingsRequest(
            mContext!!,mActivity)




    }

    /**
     * Only request code 100 with a non-null data intent is handled. RESULT_OK retries
     * getCurrentLocation and RESULT_CANCELED shows the settings prompt again, so the user is asked
     * until they accept or leave.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 100 && data != null) {
            when (resultCode) {
                Activity.RESULT_OK -> getCurrentLocation()
                Activity.RESULT_CANCELED -> PermissionUtils.displayLocationSettingsRequest(
                    mContext,
                    mActivity)
            }
        }
    }

    /**
     * Builds the spinner lists and loads the cities. The placeholder row goes in first, so server
     * rows start at position 1. Example: a saved city X with id 7, and a server reply of X(7) and
     * Y(9), gives names [X, Y] and ids [0, 9]. X is skipped in the loop because it already sits at
     * position 0.
     */
    private fun cities() {

        // True for a null or non-zero saved id; only an id of exactly 0 selects the choose-city
        // prompt.
        if (mSharedPrefManager.saveCityId == null || mSharedPrefManager.saveCityId != 0){
            cityNameList.add(0, mSharedPrefManager.saveCityName!!)
        }else
            cityNameList.add(0, getString(R.string.choose_city))

        // Id 0 pairs with the placeholder so the lists stay aligned. onItemSelected ignores
        // position 0, so this id is never saved.
        cityIdList.add(0,0)

        
        if (CommonUtil.isNetworkAvailable(mContext)){
            
            RetroWeb.getClient.getCities(mLanguagePrefManager.appLanguage!!)
                .enqueue(object : Callback<CityResponse> {
                    override fun onFailure(call: Call<CityResponse>, t: Throwable) {
                        Log.e("<<<error","from cities")
                        hideMyProgressBar()
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                    }

                    override fun onResponse(
                        call: Call<CityResponse>,
                        response: Response<CityResponse>
                    ) {
                        hideMyProgressBar()

                        if (response.isSuccessful) {
                            if (response.body()!!.isValue) {
                                // Iterates by index so each name and id are added together. In the
                                // saved-city case, the row whose name equals the saved name is
                                // dropped from both lists, avoiding a duplicate of the
                                // placeholder.
                                for (i in response.body()!!.data?.indices!!) {

                                    if (mSharedPrefManager.saveCityId == null || mSharedPrefManager.saveCityId != 0) {
                                        if (response.body()!!.data!![i].name != mSharedPrefManager.saveCityName) {
                                            cityNameList.add(response.body()!!.data!![i].name!!)
                                            cityIdList.add(response.body()!!.data!![i].id!!)
                                        }
                                    } else {
                                        cityNameList.add(response.body()!!.data!![i].name!!)
                                        cityIdList.add(response.body()!!.data!![i].id!!)
                                    }
                                }

                                val citiesAdapter =
                                    ArrayAdapter(mContext, R.layout.spinner_item,
                                        cityNameList)
                                citiesAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
                                findViewById<Spinner>(R.id.spin_city)!!.adapter = citiesAdapter
                                // The spinner's initial position-0 selection reaches this listener
                                // but is filtered out by its position check.
                                findViewById<Spinner>(R.id.spin_city)
                                    .onItemSelectedListener = spinnerSelectedCity

                            }else
                                CommonUtil.makeToast(mContext!!, response.body()!!.msg)
                        }
                    }
                })
        }else{
            // Without a network, the content is swapped for the no-internet layout. The
            // placeholder row added above stays in the lists.
            findViewById<LinearLayout>(R.id.content).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.lay_no_internet).visibility = View.VISIBLE
        }
    }

    /**
     * Both buttons share the same gate: with a saved id of 0 they show the choose-city snackbar
     * instead of navigating. Logged-in users go through changeCity (true for the map, false for
     * the main screen). Guests navigate directly using currentLatLng.
     */
    private fun iconsAction() {

        findViewById<TextView>(R.id.butt_mapLocation).setOnClickListener {
            if (mSharedPrefManager.saveCityId == null || mSharedPrefManager.saveCityId != 0) {

                if (mSharedPrefManager.loginStatus)
                    changeCity(mSharedPrefManager.saveCityId!!, true)
                else {
                    val intent = Intent(this, MapActivity::class.java)
                    intent.putExtra("lat", currentLatLng!!.latitude)
                    intent.putExtra("lng", currentLatLng!!.longitude)
                    startActivity(intent)
                    finish()
                }

            } else
                CommonUtil.showSnackBar(
                    mContext, findViewById<LinearLayout>(R.id.locationLayout), getString(R.string.choose_city), R.color.colorRed)
        }

        findViewById<Button>(R.id.butt_currentLocation).setOnClickListener {
            if (mSharedPrefManager.saveCityId == null || mSharedPrefManager.saveCityId != 0) {
                if (mSharedPrefManager.loginStatus)
                    changeCity(mSharedPrefManager.saveCityId!!, false)
                else {
                    val intent = Intent(this, MainActivity::class.java)
                    // The main screen receives the position through companion fields set before
                    // startActivity, not through intent extras.
                    MainActivity.locationLat = currentLatLng!!.latitude
                    MainActivity.locationLng = currentLatLng!!.longitude
                    startActivity(intent)
                    finish()
                }

            } else
                CommonUtil.showSnackBar(
                    mContext, findViewById<LinearLayout>(R.id.locationLayout), getString(R.string.choose_city), R.color.colorRed)
        }
    }

    /**
     * Sends the chosen city with the bearer token and app language, stores the city name and id
     * the server returns, then navigates. On a failed call or an error body, only a snackbar or
     * exception handling runs, and the user stays on this screen.
     */
    private fun changeCity(cityId : Int, goMap: Boolean) {

        showMyProgressBar()
        RetroWeb.getClient.changeCity(
            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!, cityId)
            .enqueue(object : Callback<SignUpResponse> {
                override fun onFailure(call: Call<SignUpResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<SignUpResponse>,
                    response: Response<SignUpResponse>
                ) {
                    hideMyProgressBar()

                    if (response.isSuccessful) {
                        if (response.body()!!.isValue) {
                            mSharedPrefManager.saveCityName = response.body()!!.data!!.cityName
                            mSharedPrefManager.saveCityId = response.body()!!.data!!.cityId

                            if (goMap){
                                // Evaluated before the local intent below is declared, so intent
                                // here is still the activity's launching intent. Missing extras
                                // default to 0, and other goTo values yield null.
                                val roomOrOrderId = when (goTo) {
                                    "chat" -> intent.getIntExtra("roomId", 0)
                                    "orderDetails" -> intent.getIntExtra("orderId", 0)
                                    else -> null
                                }


                                val intent = Intent(this@LocationActivity, MapActivity::class.java)
                                intent.putExtra("lat", currentLatLng!!.latitude)
                                intent.putExtra("lng", currentLatLng!!.longitude)
                                intent.putExtra("goTo", goTo)
                                // The cast to Serializable? selects the putExtra overload that
                                // accepts a nullable boxed Int, so null passes through for routes
                                // without an id.
                                intent.putExtra("roomOrOrderId", roomOrOrderId as Serializable?)
                                startActivity(intent)
                                finish()
                            }else {
                                // Set before the when, so every branch below leaves them in place
                                // for MainActivity.
                                MainActivity.locationLat = currentLatLng!!.latitude
                                MainActivity.locationLng = currentLatLng!!.longitude

                                when (goTo) {

                                    "notification" -> {
                                        val intent = Intent(applicationContext,
                                            MainActivity::class.java)
                                        intent.putExtra("from", 4)
                                        startActivity(intent)
                                        MyAnimations.animateSplit(mContext!!)
                                        finish()
                                    }

                                    "chat" -> {
                                        // Reset before the room opens. The roomId read on the next
                                        // line still refers to the launching intent, because the
                                        // local intent is declared after it.
                                        ChatSingleRoomActivity.ROOM_Id = 0
                                        val roomId = intent.getIntExtra("roomId", 0)
                                        val intent = Intent(applicationContext,
                                            ChatSingleRoomActivity::class.java)
                                        intent.putExtra("roomId", roomId)
                                        intent.putExtra("fromFcm", 1)
                                        startActivity(intent)
                                        MyAnimations.animateSplit(mContext!!)
                                        finish()
                                    }

                                    "orderDetails" -> {
                                        // Same read-before-shadowing order as in the chat branch.
                                        val orderId = intent.getIntExtra("orderId", 0)
                                        val intent = Intent(applicationContext,
                                            OrderDetailsActivity::class.java)
                                        intent.putExtra("orderId", orderId)
                                        intent.putExtra("fromFcm", 1)
                                        startActivity(intent)
                                        MyAnimations.animateSplit(mContext!!)
                                        finish()
                                    }

                                    else -> {
                                        // Unlike the guest path, this branch passes lat and lng as
                                        // extras in addition to the companion fields.
                                        val intent = Intent(this@LocationActivity, MainActivity::class.java)
                                        intent.putExtra("lat", currentLatLng!!.latitude)
                                        intent.putExtra("lng", currentLatLng!!.longitude)
                                        startActivity(intent)
                                        finish()
                                    }
                                }
                            }
                        }else
                            CommonUtil.showSnackBar(
                                mContext, findViewById<LinearLayout>(R.id.locationLayout), response.body()!!.msg!!, R.color.colorRed)
                    }else
                        CommonUtil.showSnackBar(
                            mContext, findViewById<LinearLayout>(R.id.locationLayout), getString(R.string.connection_error), R.color.colorRed)
                }
            })
    }
    /**
     * Initialized with the other properties at construction, so it already exists when cities()
     * attaches it. Position 0 is the placeholder and is ignored. Any other position saves the id
     * and name at that index of the two parallel lists, which the buttons later read back.
     */
    private val spinnerSelectedCity = object : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>?) {}

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            if (position != 0) {
                Log.e("<<<cityName", cityIdList[position].toString()+ cityNameList[position])

                mSharedPrefManager.saveCityId = cityIdList[position]
                mSharedPrefManager.saveCityName = cityNameList[position]

                Log.e(
                    "<<<startCity",
                    mSharedPrefManager.saveCityId.toString() + "-----" + mSharedPrefManager.saveCityName)

            }
        }
    }

}
