/*
 * Drives the app's launch flow under Robolectric by advancing the main looper in virtual time,
 * then checking which activity each screen started next. The first test shows that the splash
 * screen's next screen depends on whether a city name is saved in SharedPrefManager. The second
 * taps each language button on SelectLanguage and checks the saved language and the applied
 * locale. It then opens the LocationActivity that was started and checks that its labels use the
 * chosen language.
 */
package com.brareto.wellmarket

import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.brareto.wellmarket.Pereferences.LanguagePrefManager
import com.brareto.wellmarket.Pereferences.SharedPrefManager
import com.brareto.wellmarket.ui.activities.LocationActivity
import com.brareto.wellmarket.ui.activities.SelectLanguage
import com.brareto.wellmarket.ui.activities.SplashActivity
import kotlinx.android.synthetic.main.activity_splash.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    /**
     * Idles 1600 ms so the logo is checked while the splash is still up, then 3000 ms more (4600
     * ms in all) so the splash's delayed hand-off has run; returns null when nothing was started.
     */
    private fun splashOpens(): String? {
        val splash = launch(SplashActivity::class.java).get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        assertEquals(View.VISIBLE, splash.image_logo.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        return splash.nextStarted()?.component?.className
    }

    @Test
    fun j01_firstRunOpensLanguageThenSavedCityOpensLocation() {
        assertEquals(SelectLanguage::class.java.name, splashOpens())
        // The splash is launched twice in one test; saving a city between the two launches makes
        // the second run choose LocationActivity instead of SelectLanguage.
        SharedPrefManager(RuntimeEnvironment.getApplication()).saveCityName = "Riyadh"
        assertEquals(LocationActivity::class.java.name, splashOpens())
    }

    @Test
    fun j02_languageIsSavedAppliedAndLocationOpensInIt() {
        // Each triple pairs a button with the language code it must save and the map-button text
        // expected in that language; Arabic runs first, then English, each on a fresh screen.
        for ((button, language, mapLabel) in listOf(
            Triple(R.id.btn_arabic, "ar", "اختر على الخريطة"), Triple(R.id.btn_english, "en", "Choose on map"))) {
            val screen = launch(SelectLanguage::class.java).get()
            screen.findViewById<View>(button).performClick()
            assertEquals(language, LanguagePrefManager(screen).appLanguage)
            assertEquals(language, screen.resources.configuration.locales[0].language)
            val next = screen.nextStarted()!!
            assertEquals(LocationActivity::class.java.name, next.component!!.className)
            val location = launch(LocationActivity::class.java, next).get()
            assertEquals(screen.getString(R.string.locaton), location.findViewById<TextView>(R.id.text_title).text.toString().trim())
            // the layout's own labels come in the chosen language too
            assertEquals(mapLabel, location.findViewById<TextView>(R.id.butt_mapLocation).text.toString())
        }
    }
}
