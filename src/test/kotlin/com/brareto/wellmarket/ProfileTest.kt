/*
 * Robolectric tests that drive the profile, favourites, settings, password, bills, returns,
 * information, opinion and followed-stores screens, checking both what each screen shows and what
 * the server then holds through RetroWeb's client. Most tests first seed data with api calls sent
 * with the bearer token stored at sign-in, then launch a screen, wait for its asynchronous loads,
 * tap views and assert on views, preferences, toasts or started intents. A screen that opens
 * another is followed by building the recorded intent into a new activity. Image picks pass
 * through the picker library's permission activity and then its result proxy, in that order.
 */
package com.brareto.wellmarket

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.Pereferences.LanguagePrefManager
import com.brareto.wellmarket.Pereferences.SharedPrefManager
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.ui.activities.ChangePasswordActivity
import com.brareto.wellmarket.ui.activities.FinishOrderActivity
import com.brareto.wellmarket.ui.activities.ForgetPassword2Activity
import com.brareto.wellmarket.ui.activities.ForgetPasswordActivity
import com.brareto.wellmarket.ui.activities.MainActivity
import com.brareto.wellmarket.ui.activities.sidemenu.AboutActivity
import com.brareto.wellmarket.ui.activities.sidemenu.AllBillsActivity
import com.brareto.wellmarket.ui.activities.sidemenu.BillDetailsActivity
import com.brareto.wellmarket.ui.activities.sidemenu.CommonQuesActivity
import com.brareto.wellmarket.ui.activities.sidemenu.CustomersServiceActivity
import com.brareto.wellmarket.ui.activities.sidemenu.FavoriteActivity
import com.brareto.wellmarket.ui.activities.sidemenu.MyFollowUpStoresActivity
import com.brareto.wellmarket.ui.activities.sidemenu.OpinionAppActivity
import com.brareto.wellmarket.ui.activities.sidemenu.PolicyActivity
import com.brareto.wellmarket.ui.activities.sidemenu.ProfileActivity
import com.brareto.wellmarket.ui.activities.sidemenu.ReturnPurchasesActivity
import com.brareto.wellmarket.ui.activities.sidemenu.ReturnRequestActivity
import com.brareto.wellmarket.ui.activities.sidemenu.SettingActivity
import com.brareto.wellmarket.ui.activities.sidemenu.TermsActivity
import com.brareto.wellmarket.ui.adapters.FollowUpStoreAdapter
import com.gun0912.tedpermission.provider.TedPermissionProvider
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val api get() = RetroWeb.getClient
    /**
     * These are getters, not stored values, so each use reads the application, client and token at
     * that moment; auth picks up the token written by a sign-in made inside the test.
     */
    private val auth get() = Constant.bearer + SharedPrefManager(app).token

    @Before
    fun setUp() {
        // Reads Server.instance before any screen or request runs, and fixes the language to
        // English so the English texts asserted below can match.
        Server.instance
        LanguagePrefManager(app).appLanguage = "en"
        // Android creates the manifest's providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(TedPermissionProvider::class.java)
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /**
     * Saves a home address at fixed coordinates for the signed-in user and returns its id; the !!
     * fails the test if the answer has no body.
     */
    private fun addAddress(phone: String) =
        api.addNewAddress(auth, "en", phone, "Home", 24.7, 46.7, "King Road", "5", "12", "Mall").execute().body()!!.data.addressId

    /** A cash order of one product, moved by the operator to status 5 (completed). */
    private fun finishedOrder(phone: String): Int {
        // One unit of group 1001, paid in cash; orders[0] is taken because the answer carries a
        // list of orders.
        val id = api.makeOrder(auth, "en", addAddress(phone), """[{"group_id":1001,"qty":1}]""", "cash", "").execute().body()!!.data.orders[0].id
        // The bills and return-purchases tests below expect the order to be listed once it is
        // moved to status 5 with delegate 901.
        Server.operator("POST", "order?id=$id&status=5&delegate=901")
        return id
    }

    @Suppress("UNCHECKED_CAST")
    private fun startNext(from: Activity): Activity {
        // Builds the activity named by the intent from nextStarted and runs it through create,
        // start and resume with setup(), passing that intent so its extras reach the new screen;
        // the cast is unchecked because the class is looked up from a name string.
        val next = from.nextStarted()!!
        return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
    }

    /**
     * After a tap that calls TedImagePicker: the library's permission screen grants, its result proxy starts
     * the picker, and the picker's answer for [file] comes back as TedImagePickerActivity gives it (its
     * gallery screen itself is not run).
     */
    private fun pick(screen: Activity, file: File) {
        // With the permission granted first, the permission screen has nothing to ask; idling the
        // main looper then runs what it posted before the proxy's intent is read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        startNext(screen) // TedPermissionActivity, permission already granted
        shadowOf(Looper.getMainLooper()).idle()
        val proxy = startNext(screen) // the library's result proxy, which starts the picker
        // Takes the intent the proxy started for a result and checks it is also its next started
        // one, so the result below answers that very request.
        val picker = shadowOf(proxy).nextStartedActivityForResult.intent
        assertEquals(picker, proxy.nextStarted())
        // Answers with RESULT_OK and the file's URI under EXTRA_SELECTED_URI, the key the calling
        // screen reads the pick from.
        shadowOf(proxy).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("EXTRA_SELECTED_URI", Uri.fromFile(file)))
    }

    /**
     * A temp .png file holding the 64 bytes 0 to 63.
     */
    private fun image(name: String) = File.createTempFile(name, ".png").apply { writeBytes(ByteArray(64) { it.toByte() }) }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.list(id: Int = R.id.rv_recycle) = findViewById<RecyclerView>(id)
    private fun RecyclerView.row(i: Int): View {
        // Measures and lays the list out in a 1080 by 5000 box so view holders exist; without a
        // layout pass findViewHolderForAdapterPosition returns null and the !! fails, as it would
        // for a row lying past that height.
        measure(0, 0); layout(0, 0, 1080, 5000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Test
    fun j28_profileShownEditedWithAvatarAndPhoneChanged() {
        val phone = signIn()
        addAddress(phone)
        api.addNewCreditCard(auth, "en", "Test User", "4111111111111111", "12/30", "123", "visa").execute()
        val controller = launch(ProfileActivity::class.java)
        val profile = controller.get()
        waitUntil { profile.list(R.id.rv_payWay).adapter != null }
        assertEquals(phone, profile.text(R.id.txt_userPhone))
        assertEquals("Test User", profile.text(R.id.txt_userName))
        assertEquals(1, profile.list(R.id.rv_addresses).adapter!!.itemCount)
        assertEquals(2, profile.list(R.id.rv_payWay).adapter!!.itemCount) // the wallet row and the card

        profile.click(R.id.butt_edit)
        profile.click(R.id.edit_name)
        assertTrue(profile.findViewById<EditText>(R.id.txt_userName).isEnabled)
        profile.type(R.id.txt_userName, "New Name")
        profile.click(R.id.edit_image)
        pick(profile, image("avatar"))
        profile.click(R.id.butt_saveEdit)
        // The save is asynchronous, so the test waits until the stored user data carries the new
        // name before checking the avatar and that the edit button is back.
        waitUntil { SharedPrefManager(app).userData.name == "New Name" }
        assertTrue(SharedPrefManager(app).userData.avatar.contains("avatar-"))
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.butt_edit).visibility)

        val newPhone = freshPhone()
        profile.click(R.id.butt_edit)
        profile.click(R.id.edit_phone)
        // The phone change runs through ForgetPasswordActivity and then ForgetPassword2Activity,
        // the code step.
        val forget = startNext(profile) as ForgetPasswordActivity
        forget.type(R.id.et_phone, newPhone)
        forget.click(R.id.btn_validate)
        waitUntil { shadowOf(forget).peekNextStartedActivity() != null }
        val code = startNext(forget) as ForgetPassword2Activity
        assertEquals(newPhone, code.text(R.id.text_phone))
        // The code typed is whatever Server.operator answers for the new phone.
        code.type(R.id.et_confirm, Server.operator("GET", "code?phone=$newPhone"))
        code.click(R.id.btn_send)
        waitUntil { shadowOf(code).peekNextStartedActivity() != null }
        val back = code.nextStarted()!!
        assertEquals(ProfileActivity::class.java.name, back.component!!.className)
        // Hands the intent naming ProfileActivity to the profile already open through onNewIntent,
        // so the phone shown must come from that path; the server is then asked directly as well.
        controller.newIntent(back)
        assertEquals(newPhone, profile.text(R.id.txt_userPhone))
        assertEquals(newPhone, api.profile(auth).execute().body()!!.data.phone)
    }

    @Test
    fun j28_wrongEmailStopsTheSaveAndATakenEmailIsRefused() {
        val phone = signIn()
        val profile = launch(ProfileActivity::class.java).get()
        waitUntil { profile.list(R.id.rv_payWay).adapter != null }
        profile.click(R.id.butt_edit)
        profile.click(R.id.edit_mail)
        profile.type(R.id.txt_userMail, "not-an-email")
        profile.click(R.id.butt_saveEdit)
        // The invalid address puts enter_correct_email on the field and the save button stays
        // visible.
        assertEquals(profile.getString(R.string.enter_correct_email), profile.findViewById<EditText>(R.id.txt_userMail).error)
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.butt_saveEdit).visibility)

        profile.type(R.id.txt_userMail, "demo@example.com")
        profile.click(R.id.butt_saveEdit)
        waitUntil { profile.snackbar() != null }
        assertEquals("This e-mail is already registered", profile.snackbar())
        assertEquals("$phone@mail.test", SharedPrefManager(app).userData.email)

        profile.click(R.id.butt_edit)                 // the same e-mail with a new avatar
        profile.click(R.id.edit_image)
        pick(profile, image("avatar"))
        profile.click(R.id.butt_saveEdit)
        // The latest dialog here is the progress dialog of this save; waiting until it hides marks
        // the end of the request, after which the e-mail must still be unchanged.
        val progress = ShadowDialog.getLatestDialog()
        waitUntil { !progress.isShowing }
        assertEquals("$phone@mail.test", SharedPrefManager(app).userData.email)
    }

    @Test
    fun j19_j32_favouritesFollowEachLoadAndAnOfflinePullStops() {
        signIn()
        api.likeProduct(auth, "en", 101).execute()
        val controller = launch(FavoriteActivity::class.java)
        val favourites = controller.get()
        fun shown(id: Int) = favourites.findViewById<View>(id).visibility == View.VISIBLE
        waitUntil { favourites.list().adapter?.itemCount == 1 }
        api.likeProduct(auth, "en", 101).execute()      // unliked on another screen
        controller.pause().resume()
        waitUntil { shown(R.id.lay_no_item) }
        assertFalse(shown(R.id.rv_recycle))
        api.likeProduct(auth, "en", 102).execute()
        controller.pause().resume()
        waitUntil { shown(R.id.rv_recycle) }
        assertFalse(shown(R.id.lay_no_item))

        val returns = launch(ReturnPurchasesActivity::class.java).get()
        waitUntil { returns.findViewById<View>(R.id.lay_no_item).visibility == View.VISIBLE }
        // On both screens a pull made while offline must end with the refresh spinner stopped.
        for (screen in listOf(favourites, returns)) {
            val swipe = screen.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
            offline { swipe.pull() }
            assertFalse(swipe.isRefreshing)
        }
    }

    @Test
    fun j29_settingsSaveCityLanguageAndSwitchesAndOpenTheLinks() {
        signIn()
        val settings = launch(SettingActivity::class.java).get()
        val follow = settings.findViewById<SwitchCompat>(R.id.notificationFollow_switch)
        // The followed-sellers switch is expected on at load; tapping it shows edit_saved, then
        // the general switch turns notify off, after which the server reports both as 0.
        waitUntil { follow.isChecked }
        follow.performClick()
        waitUntil { settings.snackbar() == settings.getString(R.string.edit_saved) }
        settings.click(R.id.notification_switch)
        waitUntil { api.checkUser(auth, "en").execute().body()!!.data.notify == 0 }
        assertEquals(0, api.checkUser(auth, "en").execute().body()!!.data.notifyFollowedSellers)

        settings.click(R.id.txt_changeCity)
        // The city dialog fills its list asynchronously; row 1 is then picked, which the test
        // expects to be city id 2, shown as Jeddah.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.recycler)?.adapter != null }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RecyclerView>(R.id.recycler).row(1).performClick()
        dialog.findViewById<Button>(R.id.btn_confirm).performClick()
        waitUntil { SharedPrefManager(app).saveCityId == 2 }
        assertEquals("Jeddah", settings.text(R.id.txt_changeCity))

        settings.click(R.id.txt_changePassword)
        assertEquals(ChangePasswordActivity::class.java.name, settings.nextStarted()!!.component!!.className)
        settings.click(R.id.txt_policy)
        assertEquals(PolicyActivity::class.java.name, settings.nextStarted()!!.component!!.className)
        settings.click(R.id.txt_terms)
        assertEquals(TermsActivity::class.java.name, settings.nextStarted()!!.component!!.className)

        settings.click(R.id.txt_changeLang)
        // Choosing Arabic stores ar, starts MainActivity and sends the language to the server,
        // read back through checkUser with an empty language argument.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txt_arabic).performClick()
        waitUntil { LanguagePrefManager(app).appLanguage == "ar" }
        assertEquals(MainActivity::class.java.name, settings.nextStarted()!!.component!!.className)
        assertEquals("ar", api.checkUser(auth, "").execute().body()!!.data.lang)
    }

    @Test
    fun j30_passwordChanged() {
        // The old password typed is 123456, the one the signIn account is expected to have.
        val phone = signIn()
        val screen = launch(ChangePasswordActivity::class.java).get()
        screen.type(R.id.txt_old_password, "123456")
        screen.type(R.id.txt_new_password, "654321")
        screen.type(R.id.txt_confirm_new_password, "654321")
        screen.click(R.id.btn_save)
        waitUntil { screen.isFinishing }
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast())
        // Signing in with 654321 must now succeed, so isValue confirms the server took the change.
        assertTrue(api.signIn("en", phone, "654321", "dev", "android", "user").execute().body()!!.isValue)
    }

    @Test
    fun j30_fieldsCheckedAndAWrongOldPasswordRefused() {
        signIn()
        val screen = launch(ChangePasswordActivity::class.java).get()
        fun error(id: Int) = screen.findViewById<EditText>(id).error?.toString()
        screen.click(R.id.btn_save)
        assertEquals(screen.getString(R.string.required), error(R.id.txt_old_password))
        screen.type(R.id.txt_old_password, "111111")
        screen.type(R.id.txt_new_password, "654")
        screen.click(R.id.btn_save)
        assertEquals(screen.getString(R.string.password_length), error(R.id.txt_new_password))
        screen.type(R.id.txt_new_password, "654321")
        screen.type(R.id.txt_confirm_new_password, "654320")
        screen.click(R.id.btn_save)
        assertEquals(screen.getString(R.string.password_and_confirm), error(R.id.txt_confirm_new_password))
        screen.type(R.id.txt_confirm_new_password, "654321")
        screen.click(R.id.btn_save)
        waitUntil { screen.snackbar() != null }
        assertEquals("The old password is not correct", screen.snackbar())
    }

    @Test
    fun j31_finishedOrderListedAndItsBillShown() {
        val order = finishedOrder(signIn())
        val bills = launch(AllBillsActivity::class.java).get()
        waitUntil { bills.list().adapter != null }
        assertEquals(1, bills.list().adapter!!.itemCount)
        // row(0) lays the list out so the first holder exists; its order number and the bill
        // screen opened from it must both match the order id.
        val row = bills.list().row(0)
        assertEquals(order.toString(), row.findViewById<TextView>(R.id.txt_orderNumber).text.toString())
        row.findViewById<View>(R.id.butt_showBill).performClick()
        val bill = startNext(bills) as BillDetailsActivity
        waitUntil { bill.text(R.id.txt_orderNumber) == order.toString() }
        // The store name and a product count of 1 follow from the single unit of group 1001
        // ordered.
        assertEquals("Fresh Market", bill.text(R.id.txt_storeName))
        assertEquals("1", bill.text(R.id.txt_productCount))
        assertEquals(1, bill.list(R.id.rv_products).adapter!!.itemCount)
    }

    @Test
    fun j31_j32_noFinishedOrderShowsTheEmptyLists() {
        signIn()
        val bills = launch(AllBillsActivity::class.java).get()
        val returns = launch(ReturnPurchasesActivity::class.java).get()
        waitUntil { bills.findViewById<View>(R.id.lay_no_item).visibility == View.VISIBLE }
        waitUntil { returns.findViewById<View>(R.id.lay_no_item).visibility == View.VISIBLE }
        assertNull(bills.list().adapter)
    }

    @Test
    fun j32_returnRequestWithReasonAndImagesSent() {
        finishedOrder(signIn())
        val purchases = launch(ReturnPurchasesActivity::class.java).get()
        waitUntil { purchases.list().adapter != null }
        assertEquals(1, purchases.list().adapter!!.itemCount)
        // The row's delete view opens the return request for that product.
        purchases.list().row(0).findViewById<View>(R.id.delete).performClick()
        val request = startNext(purchases) as ReturnRequestActivity
        val reasons = request.findViewById<Spinner>(R.id.spin_reason)
        waitUntil { reasons.adapter != null }
        reasons.setSelection(1)
        request.type(R.id.ed_nots, "Broken box")
        request.click(R.id.butt_sendRequest)
        // A reason and a note alone are refused with choose_all; the product image and the bill
        // image are then picked one per button.
        assertEquals(request.getString(R.string.choose_all), request.snackbar())
        request.click(R.id.selectProductImage)
        pick(request, image("product"))
        request.click(R.id.selectBillImage)
        pick(request, image("bill"))
        request.click(R.id.butt_sendRequest)
        waitUntil { shadowOf(request).peekNextStartedActivity() != null }
        assertEquals(FinishOrderActivity::class.java.name, request.nextStarted()!!.component!!.className)

        request.click(R.id.butt_sendRequest) // the same product again
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // The server refuses the second request for the same product, shown as a toast.
        assertEquals("A return request was already sent", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j33_informationPagesShowTheServerTextsAndContactActions() {
        val about = launch(AboutActivity::class.java).get()
        val policy = launch(PolicyActivity::class.java).get()
        val terms = launch(TermsActivity::class.java).get()
        val faqs = launch(CommonQuesActivity::class.java).get()
        waitUntil { about.text(R.id.txt_about).isNotEmpty() && policy.text(R.id.txt_policy).isNotEmpty() }
        waitUntil { terms.text(R.id.txt_terms).isNotEmpty() && faqs.list().adapter != null }
        assertEquals("A marketplace for the stores of your city, delivered by our delegates.", about.text(R.id.txt_about).trim())
        assertTrue(faqs.list().adapter!!.itemCount > 0)
        assertEquals("How do I track my order?", faqs.list().row(0).findViewById<TextView>(R.id.txt_question).text.toString())

        val contact = launch(CustomersServiceActivity::class.java).get()
        waitUntil { contact.phone != "" }
        contact.click(R.id.butt_sendPhone)
        val dial = contact.nextStarted()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:920000000", dial.data.toString())
        contact.click(R.id.butt_sendEmail)
        // The e-mail button starts a chooser, so the send intent is the one wrapped in its
        // EXTRA_INTENT.
        val mail = contact.nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
    }

    @Test
    fun j34_opinionFieldsCheckedThenPosted() {
        val screen = launch(OpinionAppActivity::class.java).get()
        fun error(id: Int) = screen.findViewById<EditText>(id).error?.toString()
        screen.type(R.id.txt_phone, "05123")
        screen.click(R.id.butt_sendOpinion)
        assertEquals(screen.getString(R.string.phone_length), error(R.id.txt_phone))
        screen.type(R.id.txt_phone, "0512345678")
        screen.click(R.id.butt_sendOpinion)
        assertEquals(screen.getString(R.string.required), error(R.id.txt_address))
        screen.type(R.id.txt_address, "Delivery")
        screen.click(R.id.butt_sendOpinion)
        assertEquals(screen.getString(R.string.required), error(R.id.txt_opinion))
        screen.type(R.id.txt_opinion, "Fast and easy")
        screen.click(R.id.butt_sendOpinion)
        waitUntil { screen.isFinishing }
        assertEquals("Thank you for your opinion", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j35_followedStoresFilteredSortedAndOpened() {
        signIn()
        api.followStore(auth, "en", 1).execute()
        api.followStore(auth, "en", 2).execute()
        val screen = launch(MyFollowUpStoresActivity::class.java).get()
        waitUntil { screen.list().adapter != null }
        assertEquals(2, screen.list().adapter!!.itemCount)
        // each row shows its distance, and its rate in a view of its own
        assertTrue(screen.list().row(0).text(R.id.txt_distance).endsWith(" km"))
        assertTrue(screen.list().row(0).text(R.id.txt_rate).endsWith(" / 5 )"))

        screen.click(R.id.image_filter)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.highRate).performClick()
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        // Choosing high rate sets the screen's filter to rate and reloads; the wait lets that
        // reload end before searching.
        assertEquals("rate", screen.filter)
        waitUntil { !screen.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing }

        screen.click(R.id.image_search)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.layoutSearch).visibility)
        screen.type(R.id.edFilterSearch, "fresh")
        // The count is checked with no wait, so typing fresh must filter the loaded rows at once,
        // leaving one.
        assertEquals(1, screen.list().adapter!!.itemCount)
        screen.list().row(0).performClick()
        val store = screen.nextStarted()!!
        assertEquals(MainActivity::class.java.name, store.component!!.className)
        // Opening a row goes to MainActivity with storeId 1 and from 1.
        assertEquals(1, store.getIntExtra("storeId", 0))
        assertEquals(1, store.getIntExtra("from", 0))
    }

    @Test
    fun j35_unfollowedRowsGoAndAReloadShowsTheLatestList() {
        signIn()
        listOf(1, 2, 3).forEach { api.followStore(auth, "en", it).execute() }
        val screen = launch(MyFollowUpStoresActivity::class.java).get()
        waitUntil { screen.list().adapter?.itemCount == 3 }
        val adapter = screen.list().adapter as FollowUpStoreAdapter
        val third = adapter.data[2].id
        // Both row views are taken before any tap, so the second tap lands on the row first shown
        // at position 1 after row 0 has gone; the list must end holding only the third store.
        val rows = listOf(screen.list().row(0), screen.list().row(1))      // as first shown
        rows[0].findViewById<View>(R.id.butt_follow).performClick()
        waitUntil { adapter.itemCount == 2 }
        rows[1].findViewById<View>(R.id.butt_follow).performClick()        // the row below, not bound again yet
        waitUntil { adapter.itemCount == 1 }
        assertEquals(listOf(third), adapter.data.map { it.id })

        val swipe = screen.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        api.followStore(auth, "en", third).execute()     // unfollowed on another screen
        // After the pull the empty layout shows and the adapter is set to null; following store 1
        // again and pulling brings the list back and hides the empty layout.
        swipe.pull()
        waitUntil { screen.findViewById<View>(R.id.lay_no_item).visibility == View.VISIBLE }
        assertNull(screen.list().adapter)
        api.followStore(auth, "en", 1).execute()
        swipe.pull()
        waitUntil { screen.list().adapter != null }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.lay_no_item).visibility)
    }
}
