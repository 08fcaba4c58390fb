/*
 * Searches sellers and products through the RetroWeb search call and shows the results in a single
 * RecyclerView. The "search" intent extra picks the mode: home searches everything, singleStore
 * limits results to one seller and hides the tab bar, and singleCategory limits results to one
 * category. In each mode, both the button and every text change call search. Its callback stores
 * the results in shopsList and productsList, and setSearchResult draws whichever list tabPosition
 * selects, so switching tabs redraws from the stored lists without a new request. Tapping a seller
 * opens MainActivity for that store.
 */
package com.brareto.wellmarket.ui.activities

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Listeners.OnItemClickListener
import com.brareto.wellmarket.Model.ProductModel
import com.brareto.wellmarket.Model.SearchResponse
import com.brareto.wellmarket.Model.SellersModel
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.adapters.AllStoresAdapter
import com.brareto.wellmarket.ui.adapters.ProductAdapter
import com.google.android.material.tabs.TabLayout

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_search.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchActivity : ParentActivity(), OnItemClickListener {
    /**
     * Holds the sellers and products from the last accepted response. Both start empty, so
     * switching tabs before any search shows the no-results layout.
     */
    var shopsList = ArrayList<SellersModel>()
    var productsList = ArrayList<ProductModel>()
    /**
     * 0 means sellers and 1 means products. Only the tab listener sets it, and setSearchResult
     * reads it.
     */
    private var tabPosition: Int = 0
    /**
     * categoryId and sellerId are read from the intent only in their own modes and otherwise stay
     * 0. 0 is also the fallback when the extra is missing.
     */
    var categoryId: Int = 0
    var fromWhere: String = ""
    var sellerId: Int = 0
    override fun getLayoutResource() = R.layout.activity_search

    override fun isRecycle() = true

    /**
     * The tabs are built before initSearch runs, because store mode then hides them.
     */
    override fun initializeComponents() {
        title = getString(R.string.search)
        initSearchTabLayout()
        initSearch()

    }

    private fun initSearchTabLayout() {
        // The Sellers tab is selected when it is added, before the listener exists. So no redraw
        // happens here, and tabPosition keeps its initial 0.
        homeTab.addTab(homeTab.newTab().setText(getString(R.string.sellers)), 0, true)
        homeTab.addTab(homeTab.newTab().setText(getString(R.string.products)), 1)
        homeTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {

                // Each branch records the tab and redraws from the lists already held. No request
                // is sent on a tab change.
                when (p0!!.position) {
                    0 -> {
                        tabPosition = 0
                        setSearchResult()
                    }
                    1 -> {
                        tabPosition = 1
                        setSearchResult()

                    }
                }
            }
        })
    }

    private fun initSearch() {
        // Any value other than the three handled below leaves the button and the field without
        // listeners, so no search ever runs.
        fromWhere = intent.getStringExtra("search").toString()
        Log.e("search", fromWhere)
        edSearch.requestFocus()
        // Together with requestFocus, this opens the keyboard on the search field as soon as the
        // screen appears.
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        )
        when (fromWhere) {
            "home" -> {
                // The button resends the current field text. Typing already searches on every
                // change, so this mostly repeats the last query.
                buttSearch.setOnClickListener {

                    search(null, null, edSearch.text.toString())
                }
                edSearch.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {

                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {

                        // Each text change sends its own request. Only the response for the
                        // text now in the field replaces the lists.
                        search(null, null, s.toString())
                    }

                })

            }
            "singleStore" -> {
                // The tab bar is hidden because results in this mode are drawn as products only,
                // in the branch of search that takes a non-null sellId.
                homeTab.visibility = View.GONE
                sellerId = intent.getIntExtra("storeId", 0)
                buttSearch.setOnClickListener {

                    search(null, sellerId, edSearch.text.toString())
                }
                edSearch.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {}

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {

                        search(null, sellerId, s.toString())
                    }

                })
            }
            "singleCategory" -> {
                // Category mode keeps the tabs. It sends a category with a null seller, so the
                // response fills both lists.
                categoryId = intent.getIntExtra("categoryId", 0)
                buttSearch.setOnClickListener {

                    search(categoryId, null, edSearch.text.toString())
                }
                edSearch.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(p0: Editable?) {
                    }

                    override fun beforeTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                    }

                    override fun onTextChanged(
                        p0: CharSequence,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                        search(
                            categoryId, null,
                            p0.toString()
                        )
                    }

                })
            }
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The slide-down transition is applied after super.onBackPressed() has started closing the
        // screen.
        MyAnimations.animateSlideDown(mContext)
    }

    /**
     * Null catId or sellId leaves that filter unset. Language and city come from the preference
     * managers with !!, and the coordinates come from MainActivity.locationLat and locationLng.
     */
    private fun search(catId: Int?, sellId: Int?, query: String) {
        RetroWeb.getClient.search(
            mLanguagePrefManager.appLanguage!!,
            mSharedPrefManager.saveCityId!!, query, sellId,
            MainActivity.locationLat, MainActivity.locationLng, catId
        )
            .enqueue(object : Callback<SearchResponse> {
                // On failure the progress bar is hidden and the error goes to
                // CommonUtil.handleException. The lists keep their previous contents.
                override fun onFailure(call: Call<SearchResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<SearchResponse>,
                    response: Response<SearchResponse>
                ) {
                    hideMyProgressBar()
                    // A late answer for text the user has since changed is dropped.
                    if (query != edSearch.text.toString()) return

                    // A non-successful response, or a body whose isValue is false, leaves the
                    // screen as it was.
                    if (response.isSuccessful) {
                        if (response.body()!!.isValue) {
                            // Because && binds tighter than ||, this is true exactly when sellId
                            // is null. The home and category modes fill both lists and follow the
                            // selected tab. The store mode ignores tabPosition and shows products
                            // only.
                            if (catId == null && sellId == null || catId != null && sellId == null) {
                                shopsList = response.body()!!.data.sellers
                                productsList = response.body()!!.data.products
                                setSearchResult()
                            } else {
                                productsList = response.body()!!.data.products

                                // Store mode does not touch the sellers list. It sets the
                                // two-column grid and the product adapter directly from this
                                // response.
                                rvRecycle!!.layoutManager =
                                    GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
                                if (response.body()!!.data.products.isEmpty()) {
                                    rvRecycle!!.visibility = View.GONE
                                    layNoItem!!.visibility = View.VISIBLE
                                    tvNoContent!!.text = getString(R.string.no_search)
                                } else {
                                    rvRecycle!!.visibility = View.VISIBLE
                                    layNoItem!!.visibility = View.GONE
                                    rvRecycle!!.adapter = ProductAdapter(
                                        mContext,
                                        response.body()!!.data.products
                                    )
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Sellers are drawn as a vertical list and products as a two-column grid. An empty list hides
     * the RecyclerView and shows layNoItem with the no_search text.
     */
    private fun setSearchResult() {
        when (tabPosition) {
            0 -> {
                rvRecycle!!.layoutManager = LinearLayoutManager(mContext)
                if (shopsList.isEmpty()) {
                    rvRecycle!!.visibility = View.GONE
                    layNoItem!!.visibility = View.VISIBLE
                    tvNoContent!!.text = getString(R.string.no_search)
                } else {
                    layNoItem!!.visibility = View.GONE
                    rvRecycle!!.visibility = View.VISIBLE
                    val adapter =
                        AllStoresAdapter(mContext, shopsList, R.layout.rv_card_shops_home)
                    // Only the sellers adapter gets a click listener, so onItemClick's position
                    // always indexes shopsList.
                    adapter.setOnItemClickListener(this)
                    rvRecycle!!.adapter = adapter
                }
            }
            1 -> {

                rvRecycle!!.layoutManager =
                    GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
                if (productsList.isEmpty()) {
                    rvRecycle!!.visibility = View.GONE
                    layNoItem!!.visibility = View.VISIBLE
                    tvNoContent!!.text = getString(R.string.no_search)
                } else {
                    rvRecycle!!.visibility = View.VISIBLE
                    layNoItem!!.visibility = View.GONE
                    rvRecycle!!.adapter = ProductAdapter(mContext, productsList)
                }
            }
        }
    }

    /**
     * The position indexes the same shopsList that was given to the adapter. MainActivity receives
     * from = 1 and that seller's id as storeId.
     */
    override fun onItemClick(myView: View?, position: Int) {
        val intent = Intent(mContext, MainActivity::class.java)
        intent.putExtra("from", 1)
        intent.putExtra("storeId", shopsList[position].id)
        mContext.startActivity(intent)
        MyAnimations.animateSlideLeft(mContext)
    }
}
