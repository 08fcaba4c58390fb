/*
 * Drives the catalogue screens under Robolectric against the server's data for city 1: home,
 * categories, a store's products, offers, search and filter. List contents are compared with
 * direct RetroWeb calls or with fixed names. Shopper holds steps shared with the product tests:
 * settings writes language and city before any MainActivity opens, row and texts read list rows
 * after idling the main looper, and open checks an intent's target before launching it. A store is
 * shown by MainActivity started with from=1 and a storeId, and filter choices come back through
 * receiveResult. Several tests also check that answers arriving after their screen or query
 * changed leave the display alone.
 */
package com.brareto.wellmarket

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.Pereferences.LanguagePrefManager
import com.brareto.wellmarket.Pereferences.SharedPrefManager
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.ui.activities.BestOfferProductsActivity
import com.brareto.wellmarket.ui.activities.FilterActivity
import com.brareto.wellmarket.ui.activities.FollowUpStoresActivity
import com.brareto.wellmarket.ui.activities.LoginActivity
import com.brareto.wellmarket.ui.activities.MainActivity
import com.brareto.wellmarket.ui.activities.SearchActivity
import com.brareto.wellmarket.ui.activities.SingleCategoryActivity
import com.brareto.wellmarket.ui.adapters.AllStoresAdapter
import com.brareto.wellmarket.ui.adapters.CategoriesAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Shared steps for the catalogue and product tests. */
object Shopper {
    val app get() = RuntimeEnvironment.getApplication()

    /** What the language and city screens save before MainActivity first opens. */
    fun settings() {
        // Server.instance is read before any screen makes a request.
        Server.instance
        LanguagePrefManager(app).appLanguage = "en"
        // City 1 is the city that the fixed counts and names in the tests below belong to.
        SharedPrefManager(app).saveCityId = 1
    }

    /** The row at [i] as shown (laid out), or bound the way the list binds it. */
    fun RecyclerView.row(i: Int): View {
        // Idling first lets pending layout run; a laid-out row is returned as shown, and a row
        // outside the visible area is built through bound instead.
        shadowOf(Looper.getMainLooper()).idle()
        findViewHolderForAdapterPosition(i)?.let { return it.itemView }
        return bound(adapter!!, i)
    }

    /**
     * The holder is created for the row's own view type and bound at position i, but it is not
     * attached to the list.
     */
    private fun RecyclerView.bound(a: RecyclerView.Adapter<RecyclerView.ViewHolder>, i: Int): View {
        val holder = a.createViewHolder(this, a.getItemViewType(i))
        a.bindViewHolder(holder, i)
        return holder.itemView
    }

    /** Text [id] of every row, all read from the one adapter the list holds once the looper is idle: an answer landing midway cannot swap it. */
    fun RecyclerView.texts(id: Int): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        // With no adapter yet the result is empty, so a wait comparing against expected names
        // keeps waiting.
        val a = adapter ?: return emptyList()
        return (0 until a.itemCount).map { bound(a, it).findViewById<TextView>(id).text.toString() }
    }

    /**
     * A list without an adapter counts as 0 rows.
     */
    fun count(list: RecyclerView) = list.adapter?.itemCount ?: 0

    /**
     * Taps happen in the order given on the latest dialog, e.g. highRate then btn_confirm chooses
     * the sort and then confirms it.
     */
    fun dialogTap(vararg ids: Int) {
        val dialog = ShadowDialog.getLatestDialog()
        ids.forEach { dialog.findViewById<View>(it).performClick() }
    }

    /**
     * The !! fails the test when nothing was started; the same intent is used to launch, so its
     * extras reach the new activity.
     */
    fun <T : Activity> open(next: Intent?, type: Class<T>): T {
        assertEquals(type.name, next!!.component!!.className)
        return launch(type, next).get()
    }
}

@RunWith(RobolectricTestRunner::class)
class CatalogueTest {
    /**
     * Returns the RecyclerView typed, so Shopper's extensions can be applied to it.
     */
    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)

    @Before
    fun setUp() = Shopper.settings()

    private fun home(): MainActivity {
        val main = launch(MainActivity::class.java).get()
        waitUntil { Shopper.count(main.list(R.id.rv_home)) > 0 }
        return main
    }

    /**
     * from=1 with a storeId makes MainActivity open on that store; the helper returns once its
     * products are listed.
     */
    private fun store(id: Int): MainActivity {
        val main = launch(MainActivity::class.java, Intent(Shopper.app, MainActivity::class.java).putExtra("from", 1).putExtra("storeId", id)).get()
        waitUntil { Shopper.count(main.list(R.id.rv_products)) > 0 }
        return main
    }

    /**
     * Store rows use the same txt_productName id as product rows, so one reader serves both.
     */
    private fun storeNames(list: RecyclerView) = with(Shopper) { list.texts(R.id.txt_productName) }

    @Test
    fun j10_homeShowsSlidersCategoriesStoresOffers_sortReloads_searchOpens() {
        val screen = launch(MainActivity::class.java)
        val main = screen.get()
        waitUntil { Shopper.count(main.list(R.id.rv_home)) > 0 }
        val slider = main.findViewById<ViewPager>(R.id.sliderVp)
        assertTrue(slider.adapter!!.count > 0)
        val dots = main.findViewById<View>(R.id.indicator) as android.view.ViewGroup
        // The indicator's first child holds one dot per slide, so its child count must equal the
        // slider's page count.
        assertEquals(slider.adapter!!.count, (dots.getChildAt(0) as android.view.ViewGroup).childCount)
        val rvHome = main.list(R.id.rv_home)
        assertTrue(rvHome.adapter is CategoriesAdapter)
        assertEquals(4, Shopper.count(rvHome))
        assertTrue(Shopper.count(main.list(R.id.rvBestOffers)) > 0)

        // The second tab swaps the home list's adapter from categories (4 rows) to stores (3 rows)
        // and shows the sort icon.
        main.findViewById<TabLayout>(R.id.homeTab).getTabAt(1)!!.select()
        assertTrue(rvHome.adapter is AllStoresAdapter)
        assertEquals(3, Shopper.count(rvHome))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.image_sort).visibility)
        val before = storeNames(rvHome)

        main.findViewById<View>(R.id.image_sort).performClick()
        Shopper.dialogTap(R.id.highRate, R.id.btn_confirm)
        // The expected order comes from the same home call with sort "rate"; sorting both lists
        // shows only the order changed, not the set of stores.
        val expected = RetroWeb.getClient.home(null, "en", 0.0, 0.0, 1, "rate").execute().body()!!.sellers.map { it.name }
        waitUntil { storeNames(rvHome) == expected }
        assertEquals(before.sorted(), expected.sorted())

        main.findViewById<View>(R.id.image_search).performClick()
        assertEquals("home", Shopper.open(main.nextStarted(), SearchActivity::class.java).intent.getStringExtra("search"))

        // back from a store opened in a second MainActivity, this one's fragments use its own icons
        screen.pause().stop()
        val other = launch(MainActivity::class.java, Intent(Shopper.app, MainActivity::class.java).putExtra("from", 1).putExtra("storeId", 2))
        waitUntil { Shopper.count(other.get().list(R.id.rv_products)) > 0 }
        other.pause().stop().destroy()
        screen.restart().resume()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.image_sort).visibility)
        with(Shopper) { rvHome.row(0) }.performClick()      // a store opened in place
        // rv_products may not exist until the store fragment is in place, so a missing list counts
        // as 0.
        waitUntil { main.findViewById<RecyclerView>(R.id.rv_products)?.let { Shopper.count(it) } ?: 0 > 0 }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.image_sort).visibility)
        main.findViewById<View>(R.id.image_search).performClick()
        // Inside a store, search opens with "singleStore" instead of "home".
        assertEquals("singleStore", Shopper.open(main.nextStarted(), SearchActivity::class.java).intent.getStringExtra("search"))
    }

    @Test
    fun j11_categoryListsItsStores_sortReloads_storeOpensInMain() {
        val main = home()
        with(Shopper) { main.list(R.id.rv_home).row(0) }.performClick()   // Groceries: Fresh Market only in city 1
        val category = Shopper.open(main.nextStarted(), SingleCategoryActivity::class.java)
        waitUntil { Shopper.count(category.list(R.id.rv_recycle)) > 0 }
        assertEquals("Groceries", category.text(R.id.text_title))
        assertEquals(listOf("Fresh Market"), storeNames(category.list(R.id.rv_recycle)))

        category.findViewById<View>(R.id.image_filter).performClick()
        Shopper.dialogTap(R.id.highRate, R.id.btn_confirm)
        // Re-sorting reloads the category's stores, and there is still only one.
        waitUntil { Shopper.count(category.list(R.id.rv_recycle)) == 1 }

        with(Shopper) { category.list(R.id.rv_recycle).row(0) }.performClick()
        val next = category.nextStarted()!!
        // Tapping a store row starts MainActivity with from=1 and storeId=1, the same extras
        // store() uses.
        assertEquals(1, next.getIntExtra("from", 0))
        assertEquals(1, next.getIntExtra("storeId", 0))
        assertEquals("Fresh Market", Shopper.open(next, MainActivity::class.java).let {
            waitUntil { it.text(R.id.txt_productName) == "Fresh Market" }; it.text(R.id.txt_productName)
        })
    }

    @Test
    fun j12_storeByCategorySubcategoryBranch_followAndReviews() {
        signIn()
        val main = store(1)
        val tabs = main.findViewById<TabLayout>(R.id.categoriesTap)
        // Store 1's category tabs appear in this order.
        assertEquals(listOf("Fruit & vegetables", "Dairy"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val subs = main.list(R.id.rv_subCategories)
        // Before any subcategory is chosen the first tab lists both subcategories and all three
        // products.
        waitUntil { Shopper.count(subs) == 2 && Shopper.count(main.list(R.id.rv_products)) == 3 } // oranges, strawberries, tomatoes

        with(Shopper) { subs.row(0) }.performClick()        // Fruit
        // Choosing Fruit brings up two branches and narrows to two products; the second branch
        // narrows to one.
        waitUntil { Shopper.count(main.list(R.id.rv_brunchs)) == 2 }
        assertEquals(2, Shopper.count(main.list(R.id.rv_products)))
        with(Shopper) { main.list(R.id.rv_brunchs).row(1) }.performClick()
        waitUntil { Shopper.count(main.list(R.id.rv_products)) == 1 }

        tabs.getTabAt(1)!!.select()                         // Dairy
        waitUntil { Shopper.count(main.list(R.id.rv_products)) == 1 && Shopper.count(subs) == 1 }
        // the new tab starts with no subcategory or branch: a filter lists the tab's own products
        val shown = main.list(R.id.rv_products).adapter
        main.findViewById<View>(R.id.image_sort).performClick()
        // The filter result is delivered straight to MainActivity with the intent it started,
        // without running FilterActivity.
        shadowOf(main).receiveResult(main.nextStarted(), Activity.RESULT_OK, Intent().putExtra("filterType", "high_price"))
        waitUntil { main.list(R.id.rv_products).adapter !== shown }
        assertEquals(listOf("Fresh milk"), storeNames(main.list(R.id.rv_products)))

        // Following adds one to the count and flips the button text; a second tap restores both.
        val followers = main.text(R.id.txt_followerNum).toInt()
        main.findViewById<Button>(R.id.butt_follow).performClick()
        waitUntil { main.text(R.id.butt_follow) == main.getString(R.string.follower) }
        assertEquals(followers + 1, main.text(R.id.txt_followerNum).toInt())
        main.findViewById<Button>(R.id.butt_follow).performClick()
        waitUntil { main.text(R.id.butt_follow) == main.getString(R.string.follow) }
        assertEquals(followers, main.text(R.id.txt_followerNum).toInt())

        main.findViewById<View>(R.id.image_shop).performClick()
        // The shop icon opens FollowUpStoresActivity for the store being shown.
        assertEquals(1, Shopper.open(main.nextStarted(), FollowUpStoresActivity::class.java).intent.getIntExtra("storeId", 0))
    }

    @Test
    fun j13_offersTabAndBestOfferProducts() {
        val main = home()
        // Selecting the offers item in the bottom navigation replaces the content with a list that
        // appears only after its answer, so a missing list counts as 0.
        main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.navigationBottom).selectedItemId = R.id.offers
        waitUntil { main.findViewById<RecyclerView>(R.id.rv_recycle)?.let { Shopper.count(it) } ?: 0 > 0 }
        assertEquals(2, Shopper.count(main.list(R.id.rv_recycle)))   // offers of the two sellers in city 1

        val best = launch(BestOfferProductsActivity::class.java).get()
        waitUntil { Shopper.count(best.list(R.id.rvAllBestOffers)) > 0 }
        // The expected count is the size of the offers the API returns for city 1.
        val expected = RetroWeb.getClient.offerItems(null, "en", 1).execute().body()!!.offers.size
        assertEquals(expected, Shopper.count(best.list(R.id.rvAllBestOffers)))

        // the city changed in the settings (Dammam has no offers), then a pull: the old offers go
        SharedPrefManager(Shopper.app).saveCityId = 3
        main.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).pull()
        waitUntil { main.findViewById<View>(R.id.lay_no_item).visibility == View.VISIBLE }
        // After the pull the empty-state view shows and the list holds no rows.
        assertEquals(0, Shopper.count(main.list(R.id.rv_recycle)))
    }

    @Test
    fun j12_j24_storeOpensOnItsCategory_tabsLeftBeforeTheirAnswerStayQuiet() {
        signIn()
        // categoryId 12 makes the store open on its Dairy tab, whose only product is Fresh milk.
        val main = launch(MainActivity::class.java, Intent(Shopper.app, MainActivity::class.java)
            .putExtra("from", 1).putExtra("storeId", 1).putExtra("categoryId", 12)).get()
        waitUntil { storeNames(main.list(R.id.rv_products)) == listOf("Fresh milk") }
        assertEquals("Dairy", main.findViewById<TabLayout>(R.id.categoriesTap).let { it.getTabAt(it.selectedTabPosition)!!.text })

        /** The tab in the container is left at once, before the answer to what was just asked. */
        fun leave() {
            // commitNow removes the container's fragment at once and settle lets the pending
            // answers arrive; the test ends here, so it fails only if such a late answer throws.
            main.supportFragmentManager.run { beginTransaction().remove(findFragmentById(R.id.container)!!).commitNow() }
            settle()
        }
        // Selecting the first tab sends a request, and the fragment is removed before its answer.
        main.findViewById<TabLayout>(R.id.categoriesTap).getTabAt(0)!!.select()
        leave()
        // The orders tab is loaded fully, then a pull sends a new request that the second removal
        // leaves unanswered on screen.
        main.findViewById<BottomNavigationView>(R.id.navigationBottom).selectedItemId = R.id.orders
        waitUntil { main.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing == false }
        main.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).pull()
        leave()
    }

    @Test
    fun j14_searchShowsStoresAndProducts_resultsOpen() {
        val search = launch(SearchActivity::class.java, Intent(Shopper.app, SearchActivity::class.java).putExtra("search", "home")).get()
        search.findViewById<EditText>(R.id.edSearch).setText("fresh")
        // The button starts the first search; later changes below only set the text.
        search.findViewById<View>(R.id.buttSearch).performClick()
        waitUntil { Shopper.count(search.list(R.id.rv_recycle)) > 0 }
        assertEquals(listOf("Fresh Market"), storeNames(search.list(R.id.rv_recycle)))
        search.findViewById<TabLayout>(R.id.homeTab).getTabAt(1)!!.select()
        // The products tab for "fresh" lists two rows, and the second carries productId 104.
        waitUntil { Shopper.count(search.list(R.id.rv_recycle)) == 2 }          // strawberries, milk
        with(Shopper) { search.list(R.id.rv_recycle).row(1) }.performClick()
        assertEquals(104, search.nextStarted()!!.getIntExtra("productId", 0))

        search.findViewById<TabLayout>(R.id.homeTab).getTabAt(0)!!.select()
        with(Shopper) { search.list(R.id.rv_recycle).row(0) }.performClick()
        assertEquals(1, search.nextStarted()!!.getIntExtra("storeId", 0))

        search.findViewById<EditText>(R.id.edSearch).setText("no such thing")
        // Setting text alone triggers a new search, and a term with no match shows the empty-state
        // view.
        waitUntil { search.findViewById<View>(R.id.lay_no_item).visibility == View.VISIBLE }

        // inside a store only its products are searched
        val inStore = launch(SearchActivity::class.java, Intent(Shopper.app, SearchActivity::class.java)
            .putExtra("search", "singleStore").putExtra("storeId", 3)).get()
        inStore.findViewById<EditText>(R.id.edSearch).setText("charger")
        waitUntil { Shopper.count(inStore.list(R.id.rv_recycle)) == 1 }
        inStore.findViewById<EditText>(R.id.edSearch).setText("fresh")
        waitUntil { inStore.findViewById<View>(R.id.lay_no_item).visibility == View.VISIBLE }
    }

    @Test
    fun j14_anAnswerForEarlierTextIsDropped() {
        val search = launch(SearchActivity::class.java, Intent(Shopper.app, SearchActivity::class.java).putExtra("search", "home")).get()
        search.findViewById<EditText>(R.id.edSearch).setText("fresh")
        waitUntil { storeNames(search.list(R.id.rv_recycle)) == listOf("Fresh Market") }
        // the answer to the request sent while the field still read "e" arrives last
        SearchActivity::class.java.getDeclaredMethod("search", Int::class.javaObjectType, Int::class.javaObjectType, String::class.java)
            .apply { isAccessible = true }.invoke(search, null, null, "e")
        settle()
        assertEquals(listOf("Fresh Market"), storeNames(search.list(R.id.rv_recycle)))
    }

    @Test
    fun j15_filterChoiceReturnsAndReloadsStore() {
        val main = store(3)
        main.findViewById<View>(R.id.image_sort).performClick()
        // The started intent is kept so the filter's result can be handed back as the answer to
        // that same request.
        val request = main.nextStarted()
        val filter = Shopper.open(request, FilterActivity::class.java)
        filter.findViewById<View>(R.id.highestPrice).performClick()
        filter.findViewById<View>(R.id.confirmFilter).performClick()
        // Confirming finishes FilterActivity with filterType "high_price" in its result intent.
        assertTrue(filter.isFinishing)
        val result = shadowOf(filter).resultIntent
        assertEquals("high_price", result.getStringExtra("filterType"))

        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result)
        val products = main.list(R.id.rv_products)
        // Store 3 then lists two products, with Wireless earbuds first under the high-price order.
        waitUntil { Shopper.count(products) == 2 && with(Shopper) { products.row(0) }.findViewById<TextView>(R.id.txt_productName).text == "Wireless earbuds" }
    }

    @Test
    fun guestIsSentToLoginToFollowOrRate() {
        val main = store(2)
        // A guest tapping follow is sent to LoginActivity with the register_first toast.
        main.findViewById<Button>(R.id.butt_follow).performClick()
        assertEquals(LoginActivity::class.java.name, main.nextStarted()!!.component!!.className)
        assertEquals(main.getString(R.string.register_first), ShadowToast.getTextOfLatestToast())

        val reviews = launch(FollowUpStoresActivity::class.java, Intent(Shopper.app, FollowUpStoresActivity::class.java).putExtra("storeId", 2)).get()
        waitUntil { reviews.text(R.id.txt_productName) == "Golden Bakery" }
        // On the reviews screen of store 2, both rating and following also lead a guest to
        // LoginActivity.
        reviews.findViewById<View>(R.id.rate_store).performClick()
        assertEquals(LoginActivity::class.java.name, reviews.nextStarted()!!.component!!.className)
        reviews.findViewById<View>(R.id.butt_follow).performClick()
        assertEquals(LoginActivity::class.java.name, reviews.nextStarted()!!.component!!.className)
    }
}
