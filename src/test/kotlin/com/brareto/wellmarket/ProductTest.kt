/*
 * Robolectric end-to-end tests for product details, product and store reviews, store following and
 * favourites, using the `Shopper` helpers and the app's Retrofit client. Each test signs in
 * (except the guest case), opens a screen with the needed extras, and waits for loaded text before
 * interacting. Results are checked against the server through the API, or against the Room cart
 * table. `settle()` runs between spinner picks because each selection report sends a request that
 * must finish before the next step.
 */
package com.brareto.wellmarket

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.Pereferences.SharedPrefManager
import com.brareto.wellmarket.Shopper.row
import com.brareto.wellmarket.Shopper.texts
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.room.ShoppingCardDataBase
import com.brareto.wellmarket.ui.activities.FollowUpStoresActivity
import com.brareto.wellmarket.ui.activities.MainActivity
import com.brareto.wellmarket.ui.activities.ProductDetailsActivity
import com.brareto.wellmarket.ui.activities.ProductReviewsActivity
import com.brareto.wellmarket.ui.activities.RateStoreActivity
import com.brareto.wellmarket.ui.activities.sidemenu.FavoriteActivity
import com.brareto.wellmarket.ui.adapters.FavoriteAdapter
import com.brareto.wellmarket.ui.adapters.FeatureAdapter
import com.brareto.wellmarket.ui.adapters.ReviewsAdapter
import com.google.android.material.snackbar.Snackbar
import com.like.LikeButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProductTest {
    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)
    /**
     * Idles the main looper first so a pending Snackbar is attached, then reads its text from the
     * decor view. Returns null when no Snackbar is showing.
     */
    private fun Activity.snack() = shadowOf(android.os.Looper.getMainLooper()).idle().let { window }.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
    /**
     * Returns the current user's favourite product ids from the server, sorted, so comparisons do
     * not depend on server order.
     */
    private fun likes() = RetroWeb.getClient.getFavorites(Constant.bearer + SharedPrefManager(Shopper.app).token, "en")
        .execute().body()!!.data.map { it.id }.sorted()

    @Before
    fun setUp() = Shopper.settings()

    private fun product(id: Int): ProductDetailsActivity {
        val screen = launch(ProductDetailsActivity::class.java, Intent(Shopper.app, ProductDetailsActivity::class.java).putExtra("productId", id)).get()
        // The product name appears only after details have bound, so callers can use the features
        // and buttons as soon as this returns.
        waitUntil { screen.text(R.id.txt_productName).isNotEmpty() }
        return screen
    }

    private fun pick(screen: ProductDetailsActivity, feature: Int, choice: Int) {
        val spinner = screen.list(R.id.rv_feature).row(feature).findViewById<Spinner>(R.id.spin_feature)
        spinner.setSelection(choice)   // the spinner reports the choice on its next layout
    }


    /** A row's holder bound to [first], then reused for [then], as a scrolling list reuses it. */
    private fun RecyclerView.reused(first: Int, then: Int): View {
        val a = adapter!!
        // Creates a holder outside the list and binds it twice. The returned view passes only if
        // the second bind resets every view the first bind set.
        val holder = a.createViewHolder(this, a.getItemViewType(first))
        a.bindViewHolder(holder, first)
        a.bindViewHolder(holder, then)
        return holder.itemView
    }

    private fun rows(list: RecyclerView, id: Int) = list.texts(id)

    @Test
    fun j16_productDetailsGroupsPriceRelatedLikeShareAndCart() {
        signIn()
        val controller = launch(ProductDetailsActivity::class.java, Intent(Shopper.app, ProductDetailsActivity::class.java).putExtra("productId", 301))
        val screen = controller.get()
        waitUntil { screen.text(R.id.txt_productName).isNotEmpty() }
        assertEquals("Phone charger", screen.text(R.id.txt_productName))
        assertTrue(screen.text(R.id.txt_productPrice).startsWith("49"))
        // `sliderVp` is a ViewPager, so the image count is read from its adapter's `count`.
        assertEquals(4, screen.findViewById<ViewPager>(R.id.sliderVp).adapter!!.count)   // group image + 3
        assertEquals(2, Shopper.count(screen.list(R.id.rv_feature)))
        val features = screen.list(R.id.rv_feature).adapter as FeatureAdapter
        // A feature row is bound again by hand. `features.list` must still hold 2 entries
        // afterwards, meaning binding does not add to it.
        features.bindViewHolder(features.createViewHolder(screen.list(R.id.rv_feature), 0), 0)   // a row bound again
        assertEquals(2, features.list.size)
        assertEquals(2, Shopper.count(screen.list(R.id.rv_options)))
        assertEquals(1, Shopper.count(screen.list(R.id.rv_relatedProduct)))

        settle()   // the spinner reports each choice twice, and each report sends a request
        // Four increases take the amount from 1 to 5.
        repeat(4) { screen.findViewById<View>(R.id.butt_increase).performClick() }
        assertEquals("5", screen.text(R.id.txt_number))
        pick(screen, 0, 1)                                   // 30 W + White: out of stock
        waitUntil { screen.text(R.id.txt_availableNumber) == "0" }
        assertEquals("0", screen.text(R.id.txt_number))      // a group change shows its starting amount
        settle()
        pick(screen, 1, 1)                                   // 30 W + Black
        // Choosing Black alongside 30 W prices the group at 69, with 3 available and the amount
        // back at 1.
        waitUntil { screen.text(R.id.txt_productPrice).startsWith("69") }
        settle()
        assertEquals("3", screen.text(R.id.txt_availableNumber))
        assertEquals("1", screen.text(R.id.txt_number))

        // Three increases from 1 stop at the available 3, and the screen shows the `enough`
        // Snackbar.
        repeat(3) { screen.findViewById<View>(R.id.butt_increase).performClick() }
        assertEquals("3", screen.text(R.id.txt_number))
        assertEquals(screen.getString(R.string.enough), screen.snack())

        screen.findViewById<View>(R.id.image_heart).performClick()
        waitUntil { likes() == listOf(301) }

        screen.findViewById<View>(R.id.imageShare).performClick()
        // Sharing starts a chooser, so the share text is read from the intent wrapped in
        // `EXTRA_INTENT`. It must end with this product's web path.
        val share = screen.nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/web/product/301"))

        assertEquals("3", screen.text(R.id.txt_availableNumber))
        screen.findViewById<View>(R.id.txt_all).performClick()    // the reviews, and back: the chosen group stays
        assertEquals(ProductReviewsActivity::class.java.name, screen.nextStarted()!!.component!!.className)
        // Returning from reviews runs pause/resume. The group chosen earlier must survive that, so
        // the cart gets group 3004 at 69.
        controller.pause().resume()
        settle()
        screen.findViewById<View>(R.id.butt_addToCard).performClick()
        assertEquals(2, screen.nextStarted()!!.getIntExtra("from", 0))
        // The cart is read straight from the Room database's SQLite helper. The wait allows for
        // the insert finishing after the click.
        val db = ShoppingCardDataBase.getShopCardDataBase(Shopper.app).openHelper.readableDatabase
        waitUntil {
            db.query("SELECT selectedQuantity, price FROM shopCardDB WHERE groupId = 3004").use {
                it.moveToFirst() && it.getString(0) == "3" && it.getDouble(1) == 69.0
            }
        }
    }

    @Test
    fun j17_reviewsFilterLikeAndRateProductAndStore() {
        signIn()
        val details = product(302)
        details.findViewById<View>(R.id.rate_store).performClick()
        val rate = Shopper.open(details.nextStarted(), RateStoreActivity::class.java)
        rate.findViewById<androidx.appcompat.widget.AppCompatRatingBar>(R.id.rate_store).rating = 2f
        rate.findViewById<EditText>(R.id.txt_opinion).setText("Good sound")
        rate.findViewById<View>(R.id.butt_sendReview).performClick()
        waitUntil { rate.isFinishing }
        assertEquals(rate.getString(R.string.evaluate_success), ShadowToast.getTextOfLatestToast())

        // A second user reviews product 301. The list then holds reviews not written by the
        // signed-in user, which can be liked and reported.
        val other = freshUser()
        RetroWeb.getClient.reviewProduct(Constant.bearer + other.token, "en", 5f, 301, "Solid").execute()
        val reviews = launch(ProductReviewsActivity::class.java, Intent(Shopper.app, ProductReviewsActivity::class.java).putExtra("productId", 301)).get()
        waitUntil { Shopper.count(reviews.list(R.id.rv_recycle)) > 0 }
        val shown = reviews.list(R.id.rv_recycle).adapter
        reviews.findViewById<View>(R.id.image_filter).performClick()
        Shopper.dialogTap(R.id.lowRate, R.id.btn_confirm)
        // The filter replaces the adapter instead of updating it, so a new adapter instance marks
        // that the low-rate results have arrived.
        waitUntil { reviews.list(R.id.rv_recycle).adapter !== shown }
        val rates = rows(reviews.list(R.id.rv_recycle), R.id.txt_rate)
        assertEquals(rates.sorted(), rates)

        // The like count on row 0 must rise by exactly one after its like is tapped.
        val first = reviews.list(R.id.rv_recycle).row(0)
        val likes = first.findViewById<TextView>(R.id.txt_likeCount).text.toString().toInt()
        first.findViewById<View>(R.id.image_like).performClick()
        waitUntil { reviews.list(R.id.rv_recycle).row(0).findViewById<TextView>(R.id.txt_likeCount).text.toString() == "${likes + 1}" }

        // row 1 reported; a row reused from row 0 for it reports nothing more
        val list = reviews.list(R.id.rv_recycle)
        list.row(1).findViewById<View>(R.id.txt_spam).performClick()
        waitUntil { list.row(1).findViewById<TextView>(R.id.txt_spam).text == reviews.getString(R.string.reported) }
        list.reused(0, 1).findViewById<View>(R.id.txt_spam).performClick()
        settle()
        // Re-fetches the low-rate reviews and checks that row 0's review still has `spamedByMe` 0
        // on the server.
        val firstId = (list.adapter as ReviewsAdapter).data[0].id
        val auth = Constant.bearer + SharedPrefManager(Shopper.app).token
        assertEquals(0, RetroWeb.getClient.productReviews(auth, "en", 301, null, "low_rate").execute().body()!!.data.single { it.id == firstId }.spamedByMe)

        val store = launch(FollowUpStoresActivity::class.java, Intent(Shopper.app, FollowUpStoresActivity::class.java).putExtra("storeId", 3)).get()
        waitUntil { store.text(R.id.txt_productName) == "Tech Corner" }
        store.findViewById<View>(R.id.rate_store).performClick()
        val rateStore = Shopper.open(store.nextStarted(), RateStoreActivity::class.java)
        rateStore.findViewById<EditText>(R.id.txt_opinion).setText("Helpful staff")
        rateStore.findViewById<View>(R.id.butt_sendReview).performClick()
        waitUntil { rateStore.isFinishing }
        // Store 3's reviews, fetched with `sellerReviews`, must include the comment just sent.
        val mine = RetroWeb.getClient.sellerReviews("", "en", 3, null, null).execute().body()!!.data.reviews
        assertTrue(mine.any { it.comment == "Helpful staff" })
    }

    @Test
    fun j18_storeReviewsSortAndFollowToggles() {
        signIn()
        val unknown = launch(FollowUpStoresActivity::class.java, Intent(Shopper.app, FollowUpStoresActivity::class.java).putExtra("storeId", 99)).get()
        settle()
        // Store 99 loads nothing, so tapping rate must start no activity.
        unknown.findViewById<View>(R.id.rate_store).performClick()      // nothing loaded to rate
        assertNull(unknown.nextStarted())

        val store = launch(FollowUpStoresActivity::class.java, Intent(Shopper.app, FollowUpStoresActivity::class.java).putExtra("storeId", 1)).get()
        waitUntil { store.text(R.id.txt_productName) == "Fresh Market" && Shopper.count(store.list(R.id.rv_reviews)) > 0 }
        val shown = store.list(R.id.rv_reviews).adapter
        store.findViewById<View>(R.id.imageSortReviews).performClick()
        Shopper.dialogTap(R.id.highRate, R.id.btn_confirm)
        // As with the product filter, sorting is seen as a new adapter, and high-rate order must
        // be descending.
        waitUntil { store.list(R.id.rv_reviews).adapter !== shown }
        val rates = rows(store.list(R.id.rv_reviews), R.id.txt_rate)
        assertEquals(rates.sortedDescending(), rates)

        val followers = store.text(R.id.txt_followerNum).toInt()
        // Following changes the label to `follower`, adds one to the count and shows `edit_saved`.
        // Unfollowing restores both the label and the count.
        store.findViewById<View>(R.id.butt_follow).performClick()
        waitUntil { store.text(R.id.butt_follow) == store.getString(R.string.follower) }
        assertEquals(followers + 1, store.text(R.id.txt_followerNum).toInt())
        assertEquals(store.getString(R.string.edit_saved), store.snack())
        store.findViewById<View>(R.id.butt_follow).performClick()
        waitUntil { store.text(R.id.butt_follow) == store.getString(R.string.follow) }
        assertEquals(followers, store.text(R.id.txt_followerNum).toInt())
    }

    @Test
    fun j19_heartsOnRowsAndDetails_favouritesUnlikeRemovesRow() {
        signIn()
        val main = launch(MainActivity::class.java, Intent(Shopper.app, MainActivity::class.java).putExtra("from", 1).putExtra("storeId", 3)).get()
        // The `from` 1 and `storeId` 3 extras show store 3's two products, 301 and 302, on the
        // main screen.
        waitUntil { Shopper.count(main.list(R.id.rv_products)) == 2 }
        main.list(R.id.rv_products).row(0).findViewById<View>(R.id.image_heart).performClick()
        main.list(R.id.rv_products).row(1).findViewById<View>(R.id.image_heart).performClick()
        waitUntil { likes() == listOf(301, 302) }

        val details = product(302)
        // Details of 302 show the heart already on from the row tap. Each tap there removes or
        // re-adds 302 on the server.
        assertTrue(details.findViewById<LikeButton>(R.id.image_heart).isLiked)
        details.findViewById<View>(R.id.image_heart).performClick()
        waitUntil { likes() == listOf(301) }
        details.findViewById<View>(R.id.image_heart).performClick()
        waitUntil { likes() == listOf(301, 302) }

        main.findViewById<View>(R.id.text_favourite).performClick()
        val favourites = Shopper.open(main.nextStarted(), FavoriteActivity::class.java)
        waitUntil { Shopper.count(favourites.list(R.id.rv_recycle)) == 2 }
        // Deleting a favourite goes through the yes/no dialog and must drop both the row and the
        // server entry.
        favourites.list(R.id.rv_recycle).row(0).findViewById<View>(R.id.butt_deleteCard).performClick()
        Shopper.dialogTap(R.id.butt_yes)
        waitUntil { Shopper.count(favourites.list(R.id.rv_recycle)) == 1 }
        assertEquals(1, likes().size)
    }

    @Test
    fun j12_j19_aReusedRowShowsOnlyItsOwnOldPrice() {
        signIn()
        // Returns whether the old price text is non-empty, paired with the strike line's
        // visibility.
        fun View.oldPrice() = findViewById<TextView>(R.id.txt_productPrice2).text.isNotEmpty() to findViewById<View>(R.id.txt_line).visibility
        val main = launch(MainActivity::class.java, Intent(Shopper.app, MainActivity::class.java).putExtra("from", 1).putExtra("storeId", 1)).get()
        waitUntil { Shopper.count(main.list(R.id.rv_products)) == 3 }    // oranges (were 15), strawberries, tomatoes
        // Row 0 has an old price and row 1 does not. Binding 0 after 1 must show it, and binding 1
        // after 0 must clear it again.
        assertEquals(true to View.VISIBLE, main.list(R.id.rv_products).reused(1, 0).oldPrice())
        assertEquals(false to View.GONE, main.list(R.id.rv_products).reused(0, 1).oldPrice())

        listOf(101, 102).forEach { RetroWeb.getClient.likeProduct(Constant.bearer + SharedPrefManager(Shopper.app).token, "en", it).execute() }
        val favourites = launch(FavoriteActivity::class.java).get()
        waitUntil { Shopper.count(favourites.list(R.id.rv_recycle)) == 2 }
        // Exactly two favourites exist, so `1 - priced` is the other row. If `priced` is 0, for
        // example, the plain row is 1.
        val priced = (favourites.list(R.id.rv_recycle).adapter as FavoriteAdapter).data.indexOfFirst { it.price2 != 0.0 }
        assertEquals(true to View.VISIBLE, favourites.list(R.id.rv_recycle).reused(1 - priced, priced).oldPrice())
        val plain = favourites.list(R.id.rv_recycle).reused(priced, 1 - priced)
        assertEquals(false to View.GONE, plain.oldPrice())
        // The plain row must also have an empty discount text, not one left over from the
        // discounted row.
        assertEquals("", plain.findViewById<TextView>(R.id.txt_discount).text.toString())
    }

    @Test
    fun guestHeartStaysOff_emptyOpinionIsRefused() {
        val main = launch(MainActivity::class.java, Intent(Shopper.app, MainActivity::class.java).putExtra("from", 1).putExtra("storeId", 3)).get()
        waitUntil { Shopper.count(main.list(R.id.rv_products)) == 2 }
        val heart = main.list(R.id.rv_products).row(0).findViewById<LikeButton>(R.id.image_heart)
        // A guest's heart tap leaves it unliked and shows the `register_first` toast.
        heart.performClick()
        assertFalse(heart.isLiked)
        assertEquals(main.getString(R.string.register_first), ShadowToast.getTextOfLatestToast())

        signIn()
        val rate = launch(RateStoreActivity::class.java, Intent(Shopper.app, RateStoreActivity::class.java)
            .putExtra("product", 301).putExtra("name", "Phone charger").putExtra("from", "product")).get()
        // Sending with an empty opinion sets the `required` error and keeps the screen open.
        rate.findViewById<View>(R.id.butt_sendReview).performClick()
        assertEquals(rate.getString(R.string.required), rate.findViewById<EditText>(R.id.txt_opinion).error.toString())
        assertFalse(rate.isFinishing)
    }
}
