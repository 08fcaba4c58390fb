/*
 * Exercises the shopping and checkout flows against the server that RetroWeb points at, with the
 * cart held in a Room database. Most tests first call signIn, which registers a new user and
 * stores its token and a Riyadh city. They then drive the screens by launching each activity from
 * the intent the previous one started, so the chain of intents and extras is checked as the app
 * builds it. Server state is read back through the same API client to confirm that orders,
 * addresses and cards landed. Helpers seed the cart off the main thread, lay out RecyclerView
 * rows, pick points on the map and fill the address form.
 */
package com.brareto.wellmarket

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.Pereferences.LanguagePrefManager
import com.brareto.wellmarket.Pereferences.SharedPrefManager
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.room.ShoppingCardDataBase
import com.brareto.wellmarket.room.ShoppingCardModel
import com.brareto.wellmarket.ui.activities.AddAddressActivity
import com.brareto.wellmarket.ui.activities.AddCreditCardActivity
import com.brareto.wellmarket.ui.activities.AddressesActivity
import com.brareto.wellmarket.ui.activities.CardsActivity
import com.brareto.wellmarket.ui.activities.FinishOrderActivity
import com.brareto.wellmarket.ui.activities.LoginActivity
import com.brareto.wellmarket.ui.activities.MainActivity
import com.brareto.wellmarket.ui.activities.MakeOrderActivity
import com.brareto.wellmarket.ui.activities.MakeOrderOnlineActivity
import com.brareto.wellmarket.ui.activities.MapAddAddressActivity
import com.brareto.wellmarket.ui.activities.PaymentWaysActivity
import com.brareto.wellmarket.ui.activities.ProductDetailsActivity
import com.brareto.wellmarket.ui.activities.WalletActivity
import com.brareto.wellmarket.ui.adapters.SelectAddressAdapter
import com.brareto.wellmarket.ui.adapters.SelectCardAdapter
import com.brareto.wellmarket.ui.fragments.ShoppingCartFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.material.tabs.TabLayout
import com.karumi.dexter.DexterActivity
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class OrderTest {
    /**
     * Getters rather than stored values, so each access fetches the current application, client
     * and database instead of one captured when the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val api get() = RetroWeb.getClient
    private val cartDb get() = ShoppingCardDataBase.getShopCardDataBase(app)
    /**
     * Set only by signIn, so a test that never calls signIn must not touch prefs or helpers that
     * use it, such as addAddress.
     */
    private lateinit var prefs: SharedPrefManager

    /** Registers and confirms a fresh user on the stand-in and saves the sign-in as LoginActivity does. */
    private fun signIn() {
        LanguagePrefManager(app).appLanguage = "en"
        // Calls the top-level signIn of this package; the full name is needed because the member
        // of the same name would otherwise be chosen and call itself.
        com.brareto.wellmarket.signIn()
        prefs = SharedPrefManager(app)
        // City id 1 is Riyadh, matching the order of the city list shown on the location screen.
        prefs.saveCityId = 1
        prefs.saveCityName = "Riyadh"
    }

    /** Room refuses the main thread; the cart database is process-wide, so each test starts it empty. */
    private fun cart(vararg rows: ShoppingCardModel) = thread {
        cartDb.clearAllTables()
        rows.forEach { cartDb.shopCardDAO().addCard(it) }
    }.join()

    /**
     * Builds a cart row for group 1001 at 12.0 with selected as the quantity text; cap is the
     * limit that, as the stock test shows, refuses an increase at 2 when cap is 2.
     */
    private fun orange(selected: String, cap: Int = 50) =
        ShoppingCardModel(0, 1001, cap, selected, "", 12.0, 12.0, "Sweet local oranges", "Oranges 1 kg", false)

    /**
     * Creates an address on the server directly, skipping the UI, so placeOrder finds a non-empty
     * list and goes straight to selection.
     */
    private fun addAddress() = api.addNewAddress(Constant.bearer + prefs.token, "en", "0551234567", "Home",
        24.7, 46.6, "Olaya St", "12", "3", "Mall").execute()

    private fun locationOn() {
        // Grants fine location and enables GPS so the map-add flow reaches the map instead of
        // stopping at a prompt or a settings request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    private fun fillAddress(form: Activity, title: String) {
        form.type(R.id.ed_addressName, title)
        form.type(R.id.ed_buildNum, "12")
        form.type(R.id.ed_apartNum, "3")
        form.type(R.id.ed_nearby, "Mall")
        form.type(R.id.ed_phone, "0551234567")
    }

    private fun RecyclerView.count() = adapter?.itemCount ?: 0

    /**
     * Rows exist only after layout, so the list is measured and laid out at 1080 x 6000 px, tall
     * enough for the few rows used here, before the holder is looked up; a position that has no
     * holder fails on the !!.
     */
    private fun RecyclerView.row(i: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 6000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }




    private fun cartScreen(): Pair<MainActivity, View> {
        // from = 2 is the extra the product screen sends to open MainActivity on the cart, as j20
        // asserts, so the container then holds ShoppingCartFragment.
        val main = launch(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("from", 2)).get()
        return main to (main.supportFragmentManager.findFragmentById(R.id.container) as ShoppingCartFragment).requireView()
    }

    @Test
    fun j20_cartKeepsProductChangesQuantityRemovesReturnsAndOrders() {
        signIn()
        // Called with no rows, it empties the cart so that only the product added below is
        // counted.
        cart()
        val product = launch(ProductDetailsActivity::class.java,
            Intent(app, ProductDetailsActivity::class.java).putExtra("productId", 101)).get()
        waitUntil { product.text(R.id.txt_productName).isNotEmpty() }
        // One increase before adding makes the quantity 2, which the cart prices at 2 x 12.0 =
        // 24.0.
        product.tap(R.id.butt_increase)
        product.tap(R.id.butt_addToCard)
        val toCart = product.awaitStarted(MainActivity::class.java)
        assertEquals(2, toCart.getIntExtra("from", 0))

        // The cart is launched from the intent the product screen started, so its from extra is
        // what selects the cart fragment.
        val main = launch(MainActivity::class.java, toCart).get()
        val view = (main.supportFragmentManager.findFragmentById(R.id.container) as ShoppingCartFragment).requireView()
        val rows = view.findViewById<RecyclerView>(R.id.rv_shoppingCart)
        val removed = view.findViewById<RecyclerView>(R.id.rv_deletedCart)
        val order = view.findViewById<TextView>(R.id.butt_order)
        waitUntil { rows.count() == 1 }
        assertEquals("Oranges 1 kg", rows.row(0).text(R.id.txt_productName))
        assertEquals("2", rows.row(0).text(R.id.txt_productQuantity))
        assertEquals("Order now - 24.0 SAR", order.text.toString())

        // At quantity 3, 3 x 12.0 = 36.0; both the row price and the order button total follow the
        // new quantity.
        rows.row(0).tap(R.id.butt_increase)
        waitUntil { rows.row(0).text(R.id.txt_productQuantity) == "3" }
        assertEquals("Price: 36.0 SAR", rows.row(0).text(R.id.txt_productPrice))
        assertEquals("Order now - 36.0 SAR", order.text.toString())

        // After the delete is confirmed, the row moves to the removed list with its quantity of 3
        // kept; with the cart empty, the order button hides and the empty label shows.
        rows.row(0).tap(R.id.delete)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.butt_yes).performClick()
        waitUntil { rows.count() == 0 && removed.count() == 1 }
        assertEquals(View.GONE, order.visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.txt_noItems).visibility)
        assertEquals("3", removed.row(0).text(R.id.txt_productQuantity))

        // Returning the row restores it to the cart and hides the removed list once that list is
        // empty.
        removed.row(0).tap(R.id.butt_returnToCard)
        waitUntil { rows.count() == 1 && removed.count() == 0 }
        assertEquals(View.GONE, removed.visibility)
        order.performClick()
        val toOrder = main.awaitStarted(MakeOrderActivity::class.java)
        // The cart is passed as JSON holding group id, unit price and quantity, the same format
        // placeOrder feeds to MakeOrderActivity.
        assertEquals("[{\"group_id\":1001,\"price\":12.0,\"qty\":3}]", toOrder.getStringExtra("orderDetails"))
    }

    @Test
    fun cartQuantityStaysBetweenOneAndStockAndGuestIsSentToLogin() {
        // Only the server is touched and no sign-in happens, so the cart is used as a guest and
        // prefs stays unset.
        Server.instance
        LanguagePrefManager(app).appLanguage = "en"
        cart(orange("2", cap = 2))
        val (main, view) = cartScreen()
        val rows = view.findViewById<RecyclerView>(R.id.rv_shoppingCart)
        waitUntil { rows.count() == 1 }
        // At the cap of 2, increase is refused with the enough toast and the quantity stays 2.
        rows.row(0).tap(R.id.butt_increase)
        assertEquals(main.getString(R.string.enough), ShadowToast.getTextOfLatestToast())
        rows.row(0).tap(R.id.butt_decrease)
        waitUntil { rows.row(0).text(R.id.txt_productQuantity) == "1" }
        // A second decrease at quantity 1 is ignored, so the total stays 1 x 12.0 = 12.0.
        rows.row(0).tap(R.id.butt_decrease)
        assertEquals("Order now - 12.0 SAR", view.findViewById<TextView>(R.id.butt_order).text.toString())

        view.findViewById<View>(R.id.butt_order).performClick()
        main.awaitStarted(LoginActivity::class.java)
        // As a guest, ordering opens LoginActivity with a toast instead of MakeOrderActivity.
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Opens MakeOrderActivity as the cart does; a user without addresses adds one through the map and the form
     * first. Then picks the address and the payment row, and confirms.
     */
    private fun placeOrder(paymentRow: Int): MakeOrderActivity {
        // Two oranges at 12.0, matching orange("2") in the cash test.
        val groups = "[{\"group_id\":1001,\"price\":12.0,\"qty\":2}]"
        val controller = launch(MakeOrderActivity::class.java,
            Intent(app, MakeOrderActivity::class.java).putExtra("orderDetails", groups))
        val screen = controller.get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_all)
        // Asks the server whether this user has any addresses, so the branch matches what the
        // screen will load.
        if (api.getAllAddresses(Constant.bearer + prefs.token, "en").execute().body()!!.data.isEmpty()) {
            waitUntil { screen.findViewById<View>(R.id.layoutNoItem).visibility == View.VISIBLE }
            assertEquals("No addresses", screen.text(R.id.txtNoItem))
            locationOn()
            screen.tap(R.id.butt_add)
            val form = launch(AddAddressActivity::class.java,
                pickOnMap(screen.awaitStarted(MapAddAddressActivity::class.java), "addToMakeOrder")).get()
            fillAddress(form, "Home")
            form.tap(R.id.butt_saveAddress)
            // Hands the form's intent to the MakeOrderActivity already open through onNewIntent
            // instead of launching a second copy, so screen and list stay the ones checked below.
            controller.newIntent(form.awaitStarted(MakeOrderActivity::class.java))
        }
        waitUntil { list.count() == 1 }
        list.row(0).tap(R.id.radio_address)
        screen.tap(R.id.butt_next)
        // The same RecyclerView switches adapters between steps, and the payment step has four
        // rows. In these tests row 0 is refused for low wallet balance, row 1 is cash on delivery
        // and row 2 is visa.
        waitUntil { list.adapter is SelectCardAdapter && list.count() == 4 }
        list.row(paymentRow).tap(R.id.radio_card)
        screen.tap(R.id.butt_next)
        // Tab 2 is the review step, reached only after both an address and a payment are chosen.
        waitUntil { screen.findViewById<TabLayout>(R.id.tabOrderStep).selectedTabPosition == 2 }
        return screen
    }

    @Test
    fun j21_cashOrderIsPlacedPaidAndFinishClearsCart() {
        signIn()
        cart(orange("2"))
        val screen = placeOrder(1)
        assertEquals("Home", screen.text(R.id.txt_addressName))
        assertEquals("Cash on delivery", screen.text(R.id.txt_paymentWay))
        assertEquals(1, screen.findViewById<RecyclerView>(R.id.rv_orders).count())
        screen.tap(R.id.butt_continues)
        val finish = screen.awaitStarted(FinishOrderActivity::class.java)
        assertEquals(1, api.userOrders(Constant.bearer + prefs.token, "en").execute().body()!!.data.size)

        // Room LiveData is computed only while observed, so an empty observer is attached. The row
        // must appear before the finish screen opens, or the later empty check could pass for the
        // wrong reason.
        val cartRows = cartDb.shopCardDAO().getAllCards()
        cartRows.observeForever { }
        waitUntil { cartRows.value?.size == 1 }
        // Launching the finish screen is what empties the cart; placing the order alone left the
        // row in place.
        launch(FinishOrderActivity::class.java, finish)
        waitUntil { cartRows.value?.isEmpty() == true }
    }

    @Test
    fun j21_visaOrderGoesThroughPaymentPageToFinish() {
        signIn()
        // With an address already on the server, placeOrder skips the map and form branch.
        addAddress()
        val screen = placeOrder(2)
        screen.tap(R.id.butt_continues)
        val online = screen.awaitStarted(MakeOrderOnlineActivity::class.java)
        assertEquals("visa", online.getStringExtra("onlineType"))

        val page = launch(MakeOrderOnlineActivity::class.java, online).get()
        val web = page.findViewById<WebView>(R.id.webView)
        val shadow = shadowOf(web)
        // The page URL is the base URL plus pre-checkout-visa, with the order ids passed on from
        // the review step.
        assertEquals(Server.instance.baseUrl() + "pre-checkout-visa?orders=" + online.getStringExtra("orderIds"), shadow.lastLoadedUrl)
        // Robolectric's WebView loads nothing: the test reads the stand-in's page, follows its Pay link through the
        // activity's WebViewClient as a tap would, fetches it as the WebView would, and lets the shadow report
        // that load to the clients the activity set (page started/finished, progress up to 100).
        val html = URL(shadow.lastLoadedUrl.replace("[", "%5B").replace("]", "%5D")).readText()
        val pay = Regex("id=\"pay\" href=\"([^\"]+)\"").find(html)!!.groupValues[1]
        shadow.performSuccessfulPageLoadClientCallbacks()
        // Returning true means the activity loads the link itself, which the shadow then reports
        // as the last loaded URL.
        assertTrue(shadow.webViewClient.shouldOverrideUrlLoading(web, pay))
        assertEquals(pay, shadow.lastLoadedUrl)
        // Fetching the pay link completes the payment on the server before the finish screen is
        // awaited.
        URL(pay).readText()
        page.awaitStarted(FinishOrderActivity::class.java)
        assertEquals(1, api.userOrders(Constant.bearer + prefs.token, "en").execute().body()!!.data.size)
        // the page keeps reporting progress: the finish screen is not opened again, this one is left
        assertTrue(page.isFinishing)
        // A further progress report of 100 must not start FinishOrderActivity a second time.
        shadow.webChromeClient.onProgressChanged(web, 100)
        assertNull(page.nextStarted())
    }

    @Test
    fun orderNeedsAddressAndPaymentAndWalletMustCoverIt() {
        signIn()
        addAddress()
        val controller = launch(MakeOrderActivity::class.java,
            Intent(app, MakeOrderActivity::class.java).putExtra("orderDetails", "[{\"group_id\":1001,\"price\":12.0,\"qty\":1}]"))
        val screen = controller.get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_all)
        waitUntil { list.count() == 1 }
        // Next without a chosen address is refused with a snackbar, and the screen stays on the
        // address step.
        screen.tap(R.id.butt_next)
        waitUntil { screen.snackbar() == "Choose an address" }
        list.row(0).tap(R.id.radio_address)
        screen.tap(R.id.butt_next)
        waitUntil { list.adapter is SelectCardAdapter && list.count() == 4 }
        screen.tap(R.id.butt_next)
        waitUntil { screen.snackbar() == "Choose a payment method" }
        screen.tap(R.id.butt_add)                           // the card dialog, closed again
        ShadowDialog.getLatestDialog().dismiss()
        list.row(0).tap(R.id.radio_card)
        screen.tap(R.id.butt_next)
        waitUntil { screen.findViewById<TabLayout>(R.id.tabOrderStep).selectedTabPosition == 2 }
        screen.tap(R.id.butt_continues)
        waitUntil { screen.snackbar() == "Your wallet balance is not enough" }
        assertEquals(null, screen.nextStarted())

        screen.tap(R.id.edit_card)                          // the payment must be chosen again
        waitUntil { list.adapter is SelectCardAdapter && list.count() == 4 }
        screen.tap(R.id.butt_next)
        waitUntil { screen.snackbar() == "Choose a payment method" }
        // Row 1, cash on delivery, passes the balance check and reaches the review tab.
        list.row(1).tap(R.id.radio_card)
        screen.tap(R.id.butt_next)
        waitUntil { screen.findViewById<TabLayout>(R.id.tabOrderStep).selectedTabPosition == 2 }
        screen.tap(R.id.edit_address)                       // back on the address step, a resume keeps the addresses
        waitUntil { list.adapter is SelectAddressAdapter && list.count() == 1 }
        controller.pause().resume()
        settle()
        assertTrue(list.adapter is SelectAddressAdapter)
    }

    @Test
    fun j22_cardsAddedEditedDeletedAndWalletShown() {
        signIn()
        // Cards and wallet are both reached from PaymentWaysActivity, and ways is kept open to
        // reach the wallet at the end.
        val ways = launch(PaymentWaysActivity::class.java).get()
        ways.tap(R.id.butt_cards)
        val toCards = ways.awaitStarted(CardsActivity::class.java)
        val cardsController = launch(CardsActivity::class.java, toCards)
        val cards = cardsController.get()
        val list = cards.findViewById<RecyclerView>(R.id.rv_recycle)
        waitUntil { cards.findViewById<View>(R.id.lay_no_item).visibility == View.VISIBLE }

        cards.tap(R.id.butt_addCards)
        val picker = ShadowDialog.getLatestDialog()
        // Choosing credit in the picker sets cardType to credit on the form's intent.
        picker.findViewById<RadioButton>(R.id.radio_creditCard).isChecked = true
        picker.findViewById<View>(R.id.btn_confirm).performClick()
        val toAdd = cards.awaitStarted(AddCreditCardActivity::class.java)
        assertEquals("credit", toAdd.getStringExtra("cardType"))
        val add = launch(AddCreditCardActivity::class.java, toAdd).get()
        add.type(R.id.et_name, "Sara Ali")
        add.type(R.id.et_number, "4111111111111111")
        add.tap(R.id.select_date)
        val date = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based, so (2029, 4, 1) is May 2029 and the field shows 05/29.
        date.updateDate(2029, 4, 1)
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { add.text(R.id.txt_endDate) == "05/29" }
        add.type(R.id.ed_cvv, "123")
        add.tap(R.id.butt_saveCreditCard)
        waitUntil { add.isFinishing }
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())

        // The new card appears in the list only after the pause and resume that follow the save.
        cardsController.pause().resume()
        waitUntil { list.count() == 1 }
        assertEquals("Sara Ali", list.row(0).text(R.id.txt_cardName))
        list.row(0).tap(R.id.butt_editCard)
        // The edit intent carries the saved card, so the number field opens prefilled with its
        // digits.
        val edit = launch(AddCreditCardActivity::class.java, cards.awaitStarted(AddCreditCardActivity::class.java)).get()
        assertEquals("4111111111111111", edit.text(R.id.et_number))
        edit.type(R.id.et_name, "Sara A.")
        edit.tap(R.id.butt_saveCreditCard)
        waitUntil { edit.isFinishing }

        cardsController.pause().resume()
        waitUntil { list.count() == 1 && list.row(0).text(R.id.txt_cardName) == "Sara A." }
        list.row(0).tap(R.id.butt_deleteCard)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.butt_yes).performClick()
        waitUntil { list.count() == 0 }

        ways.tap(R.id.butt_wallet)
        val wallet = launch(WalletActivity::class.java, ways.awaitStarted(WalletActivity::class.java)).get()
        // A freshly registered user's wallet shows 0 SAR.
        waitUntil { wallet.text(R.id.current_balance) == "0 SAR" }
    }

    @Test
    fun cardFieldsAreCheckedInFormOrder() {
        signIn()
        val add = launch(AddCreditCardActivity::class.java, Intent(app, AddCreditCardActivity::class.java)
            .putExtra("from", "add").putExtra("cardType", "mada")).get()
        // Each save reports only the first missing field in form order, name, then end date, then
        // CVV, so filling one moves the error to the next.
        add.tap(R.id.butt_saveCreditCard)
        assertEquals("This field is required", add.findViewById<TextInputLayout>(R.id.fieldName).error)
        add.type(R.id.et_name, "Sara Ali")
        add.type(R.id.et_number, "5888000011112222")
        add.tap(R.id.butt_saveCreditCard)
        assertEquals("This field is required", add.findViewById<TextView>(R.id.txt_endDate).error)
        // The date is written straight into the TextView, bypassing the picker, which is enough
        // for the field check.
        add.findViewById<TextView>(R.id.txt_endDate).text = "07/30"
        add.tap(R.id.butt_saveCreditCard)
        assertEquals("This field is required", add.findViewById<TextInputLayout>(R.id.fieldCvv).error)
        assertEquals(false, add.isFinishing)
    }

    @Test
    fun j23_addressPickedOnMapAddedEditedAndDeleted() {
        signIn()
        locationOn()
        val addresses = launch(AddressesActivity::class.java).get()
        waitUntil { addresses.findViewById<View>(R.id.lay_no_item).visibility == View.VISIBLE }
        addresses.tap(R.id.butt_addAddress)
        // pickOnMap checks from=addToProfile on both the map and form intents; saving the form
        // then returns to AddressesActivity.
        var form = launch(AddAddressActivity::class.java, pickOnMap(addresses.awaitStarted(MapAddAddressActivity::class.java), "addToProfile")).get()
        fillAddress(form, "Home")
        form.tap(R.id.butt_saveAddress)
        var back = form.awaitStarted(AddressesActivity::class.java)

        val shown = launch(AddressesActivity::class.java, back).get()
        var list = shown.findViewById<RecyclerView>(R.id.rv_recycle)
        waitUntil { list.count() == 1 }
        assertEquals("Home", list.row(0).text(R.id.txt_addressName))
        assertEquals("0551234567", list.row(0).text(R.id.txt_addressPhone))
        list.row(0).tap(R.id.butt_editAddress)
        // Editing goes through the map again with from=edit, and the form opens prefilled with the
        // old title.
        form = launch(AddAddressActivity::class.java,
            pickOnMap(shown.awaitStarted(MapAddAddressActivity::class.java), "edit")).get()
        waitUntil { form.text(R.id.ed_addressName) == "Home" }
        form.type(R.id.ed_addressName, "Work")
        form.tap(R.id.butt_saveAddress)
        back = form.awaitStarted(AddressesActivity::class.java)

        list = launch(AddressesActivity::class.java, back).get().findViewById<RecyclerView>(R.id.rv_recycle)
        waitUntil { list.count() == 1 && list.row(0).text(R.id.txt_addressName) == "Work" }
        list.row(0).tap(R.id.butt_deleteAddress)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.butt_yes).performClick()
        waitUntil { list.count() == 0 }
        // The delete is confirmed on the server, not only in the list.
        assertEquals(0, api.getAllAddresses(Constant.bearer + prefs.token, "en").execute().body()!!.data.size)
    }

    @Test
    fun j23_mapAsksBeforeShowingMyLocationAndSavesTheTappedDot() {
        signIn()
        // Permissions start denied, so opening the map starts the Dexter prompt and my-location
        // stays off until a grant.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val map = launch(MapAddAddressActivity::class.java, Intent(app, MapAddAddressActivity::class.java).putExtra("from", "addToProfile")).get()
        var google: GoogleMap? = null
        map.findViewById<MapView>(R.id.map).getMapAsync { google = it }
        val ask = map.awaitStarted(DexterActivity::class.java)
        assertFalse(google!!.isMyLocationEnabled)
        val prompt = Robolectric.buildActivity(DexterActivity::class.java, ask).setup().get()
        val request = shadowOf(prompt).lastRequestedPermission
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        prompt.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitUntil { google!!.isMyLocationEnabled }

        // A my-location click takes the device fix as the point; its coordinates reach the form as
        // lat and lng.
        google!!.performMyLocationClick(Location(LocationManager.GPS_PROVIDER).apply { latitude = 21.5; longitude = 39.2 })
        map.tap(R.id.butt_saveLocation)
        val toForm = map.awaitStarted(AddAddressActivity::class.java)
        assertEquals(21.5, toForm.getDoubleExtra("lat", 0.0), 1e-9)
        assertEquals(39.2, toForm.getDoubleExtra("lng", 0.0), 1e-9)
    }

    /** Opens the map screen from [toMap], saves without a point (refused), taps the map and saves; returns the form's intent. */
    private fun pickOnMap(toMap: Intent, from: String): Intent {
        assertEquals(from, toMap.getStringExtra("from"))
        val map = launch(MapAddAddressActivity::class.java, toMap).get()
        waitUntil { true }
        map.tap(R.id.butt_saveLocation)
        waitUntil { map.snackbar() == "Choose an address" }
        val now = SystemClock.uptimeMillis()
        // A single ACTION_UP at (40, 40) on the map view acts as the tap; after it, the save is
        // accepted.
        map.findViewById<View>(R.id.map).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 40f, 40f, 0))
        map.tap(R.id.butt_saveLocation)
        val toForm = map.awaitStarted(AddAddressActivity::class.java)
        assertEquals(from, toForm.getStringExtra("from"))
        // Exact values are not asserted; any non-zero lat and lng pass.
        assertTrue(toForm.getDoubleExtra("lat", 0.0) != 0.0 && toForm.getDoubleExtra("lng", 0.0) != 0.0)
        return toForm
    }

    @Test
    fun addressFieldsAreCheckedAndLocationSettingsResultKeepsProfilePath() {
        signIn()
        val form = launch(AddAddressActivity::class.java, Intent(app, AddAddressActivity::class.java)
            .putExtra("from", "addToProfile").putExtra("lat", 24.7).putExtra("lng", 46.6).putExtra("address", "Olaya St")).get()
        form.tap(R.id.butt_saveAddress)
        // An empty form fails on the address name first.
        assertEquals("This field is required", form.findViewById<EditText>(R.id.ed_addressName).error)
        fillAddress(form, "Home")
        // Replaces the valid phone with a 5-digit one; with every other field filled, only the
        // phone check fails and nothing is started.
        form.type(R.id.ed_phone, "05512")
        form.tap(R.id.butt_saveAddress)
        assertEquals("Invalid phone number", form.findViewById<EditText>(R.id.ed_phone).error)
        assertEquals(null, form.nextStarted())

        // With location switched off, adding an address first starts a settings request. Returning
        // RESULT_OK from it continues to the map with the profile path kept.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        val addresses = launch(AddressesActivity::class.java).get()
        addresses.tap(R.id.butt_addAddress)
        val settings = addresses.nextStarted()!!
        shadowOf(addresses).receiveResult(settings, Activity.RESULT_OK, Intent())
        val toMap = addresses.awaitStarted(MapAddAddressActivity::class.java)
        assertEquals("addToProfile", toMap.getStringExtra("from"))
    }
}
