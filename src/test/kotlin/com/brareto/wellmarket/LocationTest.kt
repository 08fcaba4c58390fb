/*
 * Tests LocationActivity and MapActivity under Robolectric with a shadowed LocationManager and a
 * Geocoder shadow whose answer is one shared list. Each test sets location permissions and a
 * device fix, launches the screen, and waits for the city spinner or the map to be ready before
 * acting. The checks cover the city choice saved in SharedPrefManager and the coordinates copied
 * into MainActivity.locationLat and locationLng. They also cover the Dexter permission prompt and
 * the activity and extras the confirm button starts for each goTo value.
 */
package com.brareto.wellmarket

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.Pereferences.LanguagePrefManager
import com.brareto.wellmarket.Pereferences.SharedPrefManager
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.ui.activities.ChatSingleRoomActivity
import com.brareto.wellmarket.ui.activities.LocationActivity
import com.brareto.wellmarket.ui.activities.MainActivity
import com.brareto.wellmarket.ui.activities.MapActivity
import com.brareto.wellmarket.ui.activities.OrderDetailsActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.karumi.dexter.DexterActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.time.Duration
import java.util.Locale

/** Robolectric's own Geocoder shadow is fed per instance; the app makes a new Geocoder for each lookup. */
@Implements(Geocoder::class)
class FedGeocoder {
    /**
     * Kept in the companion, so one value answers every Geocoder the app creates; it starts empty,
     * so a lookup made before a test sets it gets no addresses.
     */
    companion object { var addresses: List<Address> = emptyList() }

    /**
     * Replaces the real lookup: latitude, longitude and maxResults are ignored, and the fed list
     * is returned as is.
     */
    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = addresses
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FedGeocoder::class])
class LocationTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each access builds a new SharedPrefManager over the same application rather
     * than keeping one instance.
     */
    private val prefs get() = SharedPrefManager(app)

    /**
     * Runs before each test. It forces English so texts such as Jeddah or Choose on map compare as
     * written. It zeroes the static coordinates so that an assertion on them passes only if the
     * screen under test wrote them.
     */
    @Before
    fun english() {
        LanguagePrefManager(app).appLanguage = "en"
        MainActivity.locationLat = 0.0
        MainActivity.locationLng = 0.0
    }

    /** Opens LocationActivity with the permission granted and the device at (lat, lng); the cities have arrived. */
    private fun openLocation(lat: Double = 24.70, lng: Double = 46.67): LocationActivity {
        // Both permissions are granted and GPS is enabled before launch, so the screen can read
        // the last known fix below without starting the permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setLocationEnabled(true)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() }
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        val screen = launch(LocationActivity::class.java).get()
        // The spinner has an adapter only after the city list has loaded, so waiting on it is how
        // the test knows the screen is ready.
        waitUntil { screen.findViewById<Spinner>(R.id.spin_city).adapter != null }
        return screen
    }

    private fun Activity.choose(position: Int) {
        findViewById<Spinner>(R.id.spin_city).setSelection(position)
        // Idling the main looper lets the posted item-selected callback run, so the choice is
        // saved before the caller reads prefs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    private fun Activity.started(): Intent {
        var next: Intent? = null
        // The intent is polled through waitUntil because it may be started after an asynchronous
        // step rather than directly by the click.
        waitUntil { next = nextStarted(); next != null }
        return next!!
    }

    @Test
    fun j03_guestPicksCityAndCurrentLocationOpensMain() {
        val screen = openLocation(24.70, 46.67)
        val spinner = screen.findViewById<Spinner>(R.id.spin_city)
        // Entry 0 is the choose_city prompt, so real cities start at position 1; choosing 2 below
        // selects Jeddah and saves id 2.
        assertEquals(listOf(screen.getString(R.string.choose_city), "Riyadh", "Jeddah", "Dammam"),
            (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() })
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.butt_currentLocation).visibility)
        screen.choose(2)
        assertEquals(2, prefs.saveCityId)
        assertEquals("Jeddah", prefs.saveCityName)
        screen.findViewById<View>(R.id.butt_currentLocation).performClick()
        assertEquals(MainActivity::class.java.name, screen.started().component!!.className)
        // These values come from the last known location set in openLocation, not from a map pick.
        assertEquals(24.70, MainActivity.locationLat, 1e-9)
        assertEquals(46.67, MainActivity.locationLng, 1e-9)
    }

    @Test
    fun j03_noCityShowsSnackbarMapOpensMapAndLoggedInUserChangesCity() {
        var screen = openLocation(21.5, 39.2)
        screen.findViewById<View>(R.id.butt_currentLocation).performClick()
        // With position 0 (the prompt) still selected, the current-location button only shows a
        // snackbar and starts nothing.
        waitUntil { screen.snackbar() == screen.getString(R.string.choose_city) }
        assertEquals(null, screen.nextStarted())

        // A guest who picked a city goes to the map with the device position.
        screen.choose(1)
        screen.findViewById<View>(R.id.butt_mapLocation).performClick()
        val map = screen.started()
        assertEquals(MapActivity::class.java.name, map.component!!.className)
        // MapActivity receives the device position (21.5, 39.2) as its starting point through the
        // lat and lng extras.
        assertEquals(21.5, map.getDoubleExtra("lat", 0.0), 1e-9)
        assertEquals(39.2, map.getDoubleExtra("lng", 0.0), 1e-9)

        // A logged-in user's choice is saved on the server before MainActivity opens.
        val user = freshUser()
        prefs.token = user.token
        prefs.userData = user
        prefs.loginStatus = true
        // Relaunching after storing a token, user data and login status makes the screen take the
        // logged-in path.
        screen = openLocation(21.5, 39.2)
        // The saved city (Riyadh) now heads the list, so Dammam is the third entry.
        screen.choose(2)
        screen.findViewById<View>(R.id.butt_currentLocation).performClick()
        assertEquals(MainActivity::class.java.name, screen.started().component!!.className)
        assertEquals(21.5, MainActivity.locationLat, 1e-9)
        assertEquals(3, prefs.saveCityId)
        // Reads the user back from the server to prove city 3 (Dammam) was sent there, not only
        // saved locally.
        assertEquals(3, RetroWeb.getClient.checkUser(Constant.bearer + user.token, "en").execute().body()!!.data.cityId)
    }

    @Test
    fun j03_firstRunAsksForLocationDeniedClosesGrantedGoesOn() {
        // The denied case runs first, then the granted one, each on a fresh LocationActivity;
        // permissions are denied again at the top of each pass so the prompt appears both times.
        for (granted in listOf(false, true)) {
            shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            shadowOf(manager).setLocationEnabled(true)
            val screen = launch(LocationActivity::class.java).get()
            val ask = screen.started()
            assertEquals(DexterActivity::class.java.name, ask.component!!.className)
            // Dexter asks through its own activity; building it from the captured intent lets the
            // test answer its request directly.
            val prompt = Robolectric.buildActivity(DexterActivity::class.java, ask).setup().get()
            val request = shadowOf(prompt).lastRequestedPermission
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0])
            // The shadow's permission state is changed together with the callback result, so later
            // permission checks agree with a grant.
            if (granted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            prompt.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
            if (granted) {
                // A fresh fix is pushed after the grant; four spinner entries (the prompt plus
                // three cities) show the screen went on to load the cities.
                shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER)
                    .apply { latitude = 26.4; longitude = 50.1; time = System.currentTimeMillis() })
                waitUntil { screen.findViewById<Spinner>(R.id.spin_city).adapter?.count == 4 }
            } else {
                // On denial the activity finishes itself and shows the must_accept toast.
                waitUntil { screen.isFinishing }
                assertEquals(screen.getString(R.string.must_accept), ShadowToast.getTextOfLatestToast())
            }
        }
    }

    private fun openMap(lat: Double, lng: Double, goTo: String? = null, id: Int = 0): Pair<MapActivity, GoogleMap> {
        // goTo may be null and is still put, so the screen reads it back as null; id defaults to 0
        // for targets that take none.
        val intent = Intent(app, MapActivity::class.java).putExtra("lat", lat).putExtra("lng", lng)
            .putExtra("goTo", goTo).putExtra("roomOrOrderId", id)
        val screen = launch(MapActivity::class.java, intent).get()
        var map: GoogleMap? = null
        // The map is handed over in a callback, so the caller waits until it is set before
        // inspecting markers.
        screen.findViewById<MapView>(R.id.map).getMapAsync { map = it }
        waitUntil { map != null }
        return screen to map!!
    }

    @Test
    fun j04_tapMovesMarkerWithAddressAndConfirmOpensMain() {
        val address = Address(Locale.ENGLISH).apply { setAddressLine(0, "King Fahd Road, Riyadh"); latitude = 24.75; longitude = 46.70 }
        // Every Geocoder lookup in this test returns this one address, which becomes the marker
        // title after the tap.
        FedGeocoder.addresses = listOf(address)
        val (screen, map) = openMap(24.70, 46.67)
        // The map opens with one marker at the intent's position; the tap moves it rather than
        // adding a second one.
        assertEquals(1, map.markers.size)
        map.performMapClick(LatLng(24.75, 46.70))
        assertEquals(1, map.markers.size)
        assertEquals(24.75, map.markers[0].position.latitude, 1e-9)
        assertEquals("King Fahd Road, Riyadh", map.markers[0].title)
        screen.findViewById<View>(R.id.butt_currentLocation).performClick()
        assertEquals(MainActivity::class.java.name, screen.started().component!!.className)
        assertEquals(24.75, MainActivity.locationLat, 1e-9)
        assertEquals(46.70, MainActivity.locationLng, 1e-9)
    }

    @Test
    fun j04_confirmGoesWhereGoToNames() {
        // Each goTo value chooses a different target and copies roomOrOrderId into a differently
        // named extra: chat gives roomId 7, orderDetails gives orderId 9, and notification gives
        // MainActivity with from set to 4.
        var screen = openMap(24.7, 46.6, "chat", 7).first
        screen.findViewById<View>(R.id.butt_currentLocation).performClick()
        var next = screen.started()
        assertEquals(ChatSingleRoomActivity::class.java.name, next.component!!.className)
        assertEquals(7, next.getIntExtra("roomId", 0))
        screen = openMap(24.7, 46.6, "orderDetails", 9).first
        screen.findViewById<View>(R.id.butt_currentLocation).performClick()
        next = screen.started()
        assertEquals(OrderDetailsActivity::class.java.name, next.component!!.className)
        assertEquals(9, next.getIntExtra("orderId", 0))
        screen = openMap(24.7, 46.6, "notification").first
        screen.findViewById<View>(R.id.butt_currentLocation).performClick()
        next = screen.started()
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(4, next.getIntExtra("from", 0))
    }
}
