/*
 * Opens MainActivity with English and a city stored, then taps each side-menu entry and checks the
 * intent it starts: a chooser around a plain-text share of the store page, market links for this
 * app and the delivery app, a web seller page, and the customer-service screen.
 */
package com.brareto.wellmarket

import android.content.Intent
import com.brareto.wellmarket.Pereferences.LanguagePrefManager
import com.brareto.wellmarket.Pereferences.SharedPrefManager
import com.brareto.wellmarket.ui.activities.MainActivity
import com.brareto.wellmarket.ui.activities.sidemenu.CustomersServiceActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SideMenuTest {
    @Test
    fun j36_sideMenuSharesRatesAndOpensTheAppLinks() {
        val app = RuntimeEnvironment.getApplication()
        LanguagePrefManager(app).appLanguage = "en"
        SharedPrefManager(app).apply { saveCityId = 1; saveCityName = "Riyadh" }
        // storeLink is a static, so it is cleared first; the wait then ends only once this launch
        // has set it.
        MainActivity.storeLink = ""
        val main = launch(MainActivity::class.java).get()
        waitUntil { MainActivity.storeLink != "" }
        fun tap(id: Int): Intent {
            main.findViewById<android.view.View>(id).performClick()
            // The !! fails the test when a tap starts nothing; each read takes the intent off the
            // started list, so the next tap sees only its own.
            return main.nextStarted()!!
        }

        val share = tap(R.id.text_share_app)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val send = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.brareto.wellmarket", send.getStringExtra(Intent.EXTRA_TEXT))

        val rate = tap(R.id.text_rate_us)
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("market://details?id=com.brareto.wellmarket", rate.dataString)

        val delegate = tap(R.id.text_beDelivery)
        assertEquals(Intent.ACTION_VIEW, delegate.action)
        assertEquals("market://details?id=com.brareto.wellmarket_delegate", delegate.dataString)

        val seller = tap(R.id.text_beStore)
        assertEquals(Intent.ACTION_VIEW, seller.action)
        assertEquals(Server.instance.baseUrl().removeSuffix("api/") + "web/seller-app", seller.dataString)

        assertEquals(CustomersServiceActivity::class.java.name, tap(R.id.text_contact_us).component!!.className)
    }
}
