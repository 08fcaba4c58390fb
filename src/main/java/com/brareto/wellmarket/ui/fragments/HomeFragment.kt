/*
 * Home screen fragment with two tabs, categories and stores, that share one RecyclerView
 * (rv_home), plus a best-offers row and an image slider, all filled from one home request.
 * initializeComponents builds the tabs and click handlers once the view exists. Each onResume
 * rewires the search button, rebuilds the layout managers and adapters, then fetches unfiltered
 * data. The response replaces categoriesList and shopsList and shows whichever list tabPosition
 * selects. Switching tabs swaps the layout manager and adapter on the same RecyclerView, and the
 * sort dialog re-requests with a filter that refreshes only the stores.
 */
package com.brareto.wellmarket.ui.fragments

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.viewpager.widget.ViewPager

import com.brareto.wellmarket.Base.BaseFragment
import com.brareto.wellmarket.Listeners.OnItemClickListener
import com.brareto.wellmarket.Model.CategoriesModel
import com.brareto.wellmarket.Model.HomeResponse
import com.brareto.wellmarket.Model.OfferModel
import com.brareto.wellmarket.Model.SellersModel
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.activities.BestOfferProductsActivity
import com.brareto.wellmarket.ui.activities.MainActivity
import com.brareto.wellmarket.ui.activities.SearchActivity
import com.brareto.wellmarket.ui.adapters.AllStoresAdapter
import com.brareto.wellmarket.ui.adapters.CategoriesAdapter
import com.brareto.wellmarket.ui.adapters.OfferProductsAdapter
import com.brareto.wellmarket.ui.adapters.SliderAdapter
import com.google.android.material.tabs.TabLayout
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnItemClickListener so taps on store rows open that store.
 */
class HomeFragment  : BaseFragment(), OnItemClickListener {
    lateinit var categoriesAdapter: CategoriesAdapter
    lateinit var allStoresAdapter: AllStoresAdapter
    var gridLayout: GridLayoutManager? = null
    var layoutManager: LinearLayoutManager? = null
    /**
     * While false, getHomeData shows the progress bar. The first valid response sets it true, so
     * later onResume refreshes run without the bar until the sort confirm resets it.
     */
    var reload: Boolean = false
    /**
     * 0 means the categories tab and 1 the stores tab. The tab listener writes it, and the
     * response handler reads it to decide which list to put into rv_home.
     */
    private var tabPosition : Int = 0
    /**
     * Both lists are replaced by the response's lists, not filled in place, so the handlers push
     * the new list into the adapter through updateAll.
     */
    var categoriesList = ArrayList<CategoriesModel>()
    var shopsList = ArrayList<SellersModel>()
    /**
     * Set to "distance" each time the sort dialog opens and to "rate" by the high-rate option. It
     * reaches the request only when the dialog's confirm button is pressed.
     */
    var filter: String? = null


    override fun getLayoutResource(): Int {
        return R.layout.fragment_home
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun initializeComponents(view: View?) {
        // The view is asserted non-null here, and the tabs and their listener are created at this
        // point.
        initHomeTabLayout(view!!)
        // The sort icon belongs to the activity, so this fragment and other screens share it; its
        // visibility follows the selected tab.
        MainActivity.imageSort!!.setOnClickListener { sortStores() }
        view.findViewById<TextView>(R.id.txtShowAll).setOnClickListener {
            startActivity(Intent(mContext, BestOfferProductsActivity::class.java))
            MyAnimations.animateSlideUp(mContext!!)
        }
    }
    override fun onResume() {
        super.onResume()
        // Order matters: goSearch reads the selected tab to set the sort icon, and initRecycler
        // must run before getHomeData because the response uses the adapters and layout managers
        // it creates. The request here never passes a filter, so a chosen sort is dropped on each
        // resume.
        goSearch()
        initRecycler()
        getHomeData(view!!, null)
    }

    override fun onStop() {
        super.onStop()
        // Hides the shared sort icon when this screen stops so the activity does not keep showing
        // it elsewhere.
        MainActivity.imageSort!!.visibility = View.GONE
    }


    /**
     * Only allStoresAdapter registers this listener, so position indexes shopsList.
     */
    override fun onItemClick(myView: View?, position: Int) {
        val args = Bundle()
        // The chosen store's id is passed to SingleStoreFragment under the key "storeId".
        args.putInt("storeId", shopsList[position].id)
        val fragment = SingleStoreFragment()
        fragment.arguments = args

        (mContext as FragmentActivity).supportFragmentManager.beginTransaction().setCustomAnimations(
            R.anim.animate_swipe_left_enter,
            R.anim.animate_slide_left_exit
        )
            .replace(R.id.container, fragment)
            .addToBackStack(null)
            .commit()

    }

    /**
     * Points the activity's search icon at SearchActivity, marked with "home" as the origin, and
     * syncs the sort icon with the current tab.
     */
    private fun goSearch() {
        MainActivity.imageSearch!!.setOnClickListener {
            val intent = Intent(mContext, SearchActivity::class.java)
            intent.putExtra("search", "home")
            startActivity(intent)
            MyAnimations.animateSlideUp(mContext!!)
        }
        // Tab 1 is the stores tab, the only one where sorting applies.
        if (view!!.findViewById<TabLayout>(R.id.homeTab).selectedTabPosition == 1) {
            MainActivity.imageSort!!.visibility = View.VISIBLE
        } else {
            MainActivity.imageSort!!.visibility = View.GONE
        }
    }

    /**
     * Adds the categories tab at index 0 already selected and the stores tab at index 1. The
     * listener is attached afterwards, so the initial selection does not trigger it.
     */
    private fun initHomeTabLayout(rootView: View?) {
        rootView?.findViewById<TabLayout>(R.id.homeTab)?.addTab(
            rootView.findViewById<TabLayout>(R.id.homeTab)!!
                .newTab().setText(getString(R.string.categories)), 0, true
        )

        rootView?.findViewById<TabLayout>(R.id.homeTab)?.addTab(
            rootView.findViewById<TabLayout>(R.id.homeTab)!!
                .newTab().setText(getString(R.string.all_shops)), 1
        )



        rootView?.findViewById<TabLayout>(R.id.homeTab)?.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tab is asserted non-null; positions match the indices given in addTab.
                when (tab!!.position) {
                    0 -> {
                        tabPosition = 0
                        // Until the first response arrives both lists are empty, so switching tabs
                        // before then shows the no-data text.
                        if (categoriesList.isEmpty()) {
                            rootView.findViewById<RecyclerView>(R.id.rv_home).visibility = View.GONE
                            rootView.findViewById<TextView>(R.id.tv_no_data).visibility =
                                View.VISIBLE
                        } else {
                            rootView.findViewById<RecyclerView>(R.id.rv_home).visibility =
                                View.VISIBLE
                            rootView.findViewById<TextView>(R.id.tv_no_data).visibility = View.GONE
                            // The layout manager is reassigned on each switch: a 4-column grid for
                            // categories and a vertical list for stores.
                            rootView.findViewById<RecyclerView>(R.id.rv_home).layoutManager =
                                gridLayout
                            categoriesAdapter.updateAll(categoriesList)
                            rootView.findViewById<RecyclerView>(R.id.rv_home).adapter =
                                categoriesAdapter
                            Log.e("<<<<<<","0")
                        }

                        MainActivity.imageSort!!.visibility = View.GONE
                        // The best-offers row is shown again here even if the last response had no
                        // offers.
                        view?.findViewById<LinearLayout>(R.id.layoutBestOffers)?.visibility = View.VISIBLE
                    }
                    1 -> {
                        tabPosition = 1
                        if (shopsList.isEmpty()) {
                            rootView.findViewById<RecyclerView>(R.id.rv_home).visibility = View.GONE
                            rootView.findViewById<TextView>(R.id.tv_no_data).visibility =
                                View.VISIBLE
                        } else {
                            rootView.findViewById<RecyclerView>(R.id.rv_home).visibility =
                                View.VISIBLE
                            rootView.findViewById<TextView>(R.id.tv_no_data).visibility = View.GONE
                            rootView.findViewById<RecyclerView>(R.id.rv_home).layoutManager =
                                layoutManager
                            allStoresAdapter.updateAll(shopsList)
                            rootView.findViewById<RecyclerView>(R.id.rv_home).adapter =
                                allStoresAdapter
                        }
                        Log.e("<<<<<<","1")

                        // On the stores tab, sorting is offered and the best-offers row is hidden.
                        MainActivity.imageSort!!.visibility = View.VISIBLE
                        view?.findViewById<LinearLayout>(R.id.layoutBestOffers)?.visibility = View.GONE
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
    }

    /**
     * Recreates both layout managers and both adapters on every resume. The adapters start from
     * the current lists, which the response handler later refreshes through updateAll.
     */
    private fun initRecycler() {
        // Vertical grid with 4 columns for the category cards.
        gridLayout = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
        layoutManager = LinearLayoutManager(context)

        categoriesAdapter = CategoriesAdapter(mContext!!, categoriesList, R.layout.rv_card_categories_home)

        allStoresAdapter = AllStoresAdapter(mContext!!, shopsList, R.layout.rv_card_shops_home)
        // Only the store adapter forwards clicks to onItemClick.
        allStoresAdapter.setOnItemClickListener(this)
    }

    /**
     * Loads home data with the token, app language, the activity's stored location and the saved
     * city id. A null filter refreshes everything, while a non-null filter refreshes only the
     * store list.
     */
    private fun getHomeData(rootView: View?, filter: String?) {
        var bearerToken: String? = null
        // A token is sent only when logged in: the bearer prefix from Constant plus the saved
        // token. Otherwise null is passed.
        if (mSharedPrefManager!!.loginStatus) bearerToken = Constant.bearer + mSharedPrefManager!!.token
        if (!reload) showMyProgressBar()
        RetroWeb.getClient.home(bearerToken, mLanguagePrefManager!!.appLanguage!!,
            MainActivity.locationLat,
            MainActivity.locationLng,
            mSharedPrefManager!!.saveCityId!!,
            filter
        ).enqueue(object : Callback<HomeResponse?> {
            // Network failure: the bar is hidden, CommonUtil handles the error, and the lists and
            // views stay as they were.
            override fun onFailure(call: Call<HomeResponse?>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext!!, t)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<HomeResponse?>,
                response: Response<HomeResponse?>
            ) {
                // The bar is hidden before any outcome is checked, so every response path clears
                // it.
                hideMyProgressBar()
                if (response.isSuccessful) {
                    // The body is asserted present. A false isValue shows the server's msg as a
                    // toast, and a non-2xx response shows the connection-error string.
                    if (response.body()!!.isValue) {
                        // Set on every valid response, filtered or not, so later refreshes skip
                        // the progress bar.
                        reload = true

                        if (filter == null) {
                            // The seller URL is kept in MainActivity's static field for use
                            // outside this fragment.
                            MainActivity.storeLink = response.body()!!.sellerUrl

                            categoriesList = response.body()!!.categories
                            shopsList = response.body()!!.sellers

                            // With no root view the lists are still replaced, but no view is
                            // touched, including the offers and slider.
                            if (rootView != null) {
                                // Only the list of the current tab is bound. The other list waits
                                // until the tab listener binds it on switch.
                                if (tabPosition == 0) {
                                    if (categoriesList.isEmpty()) {
                                        rootView.findViewById<RecyclerView>(R.id.rv_home).visibility =
                                            View.GONE
                                        rootView.findViewById<TextView>(R.id.tv_no_data).visibility =
                                            View.VISIBLE
                                    } else {
                                        rootView.findViewById<RecyclerView>(R.id.rv_home).visibility =
                                            View.VISIBLE
                                        rootView.findViewById<TextView>(R.id.tv_no_data).visibility =
                                            View.GONE
                                        rootView.findViewById<RecyclerView>(R.id.rv_home).layoutManager =
                                            gridLayout
                                        categoriesAdapter.updateAll(categoriesList)
                                        rootView.findViewById<RecyclerView>(R.id.rv_home).adapter =
                                            categoriesAdapter
                                    }
                                } else {
                                    if (shopsList.isEmpty()) {
                                        rootView.findViewById<RecyclerView>(R.id.rv_home).visibility =
                                            View.GONE
                                        rootView.findViewById<TextView>(R.id.tv_no_data).visibility =
                                            View.VISIBLE
                                    } else {
                                        rootView.findViewById<RecyclerView>(R.id.rv_home).visibility =
                                            View.VISIBLE
                                        rootView.findViewById<TextView>(R.id.tv_no_data).visibility =
                                            View.GONE
                                        rootView.findViewById<RecyclerView>(R.id.rv_home).layoutManager =
                                            layoutManager
                                        allStoresAdapter.updateAll(shopsList)
                                        rootView.findViewById<RecyclerView>(R.id.rv_home).adapter =
                                            allStoresAdapter
                                    }
                                }



                                // The best-offers row is hidden when the response has no offers,
                                // and on the stores tab. The switch to the categories tab shows it
                                // again regardless.
                                if (response.body()!!.offers.isEmpty()) {
                                    rootView.findViewById<LinearLayout>(R.id.layoutBestOffers).visibility = View.GONE
                                }
                                else {
                                    // With offers present, the row is visible only on the
                                    // categories tab (tabPosition 0).
                                    rootView.findViewById<LinearLayout>(R.id.layoutBestOffers).visibility =
                                        if (tabPosition == 0) View.VISIBLE else View.GONE

                                    rootView.findViewById<RecyclerView>(R.id.rvBestOffers)
                                        .layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                                    val snapHelper: SnapHelper = PagerSnapHelper()
                                    // attachToRecyclerView throws if the RecyclerView already has
                                    // an OnFlingListener. Clearing it first lets each refresh
                                    // attach a fresh PagerSnapHelper.
                                    rootView.findViewById<RecyclerView>(R.id.rvBestOffers).onFlingListener =
                                        null
                                    snapHelper.attachToRecyclerView(rootView.findViewById(R.id.rvBestOffers))

                                    rootView.findViewById<RecyclerView>(R.id.rvBestOffers)
                                        .adapter = OfferProductsAdapter(mContext!!, response.body()!!.offers)
                                }

                                // The slider is rebuilt on each unfiltered response.
                                getImageSlider(response.body()!!.sliders, rootView)

                            }
                        } else {
                            // sorted request: only the store list is refreshed
                            shopsList = response.body()!!.sellers
                            // Only the store adapter is refreshed. The empty-state text,
                            // visibility and bound adapter of rv_home stay as they were.
                            allStoresAdapter.updateAll(shopsList)
                        }
                    } else CommonUtil.makeToast(mContext, response.body()!!.msg)
                } else CommonUtil.makeToast(mContext, getString(R.string.connection_error))
            }
        })

    }

    /**
     * Collects the image of each slider entry in order and binds them to the pager. The root view
     * is asserted non-null.
     */
    private fun getImageSlider(sliderList: ArrayList<OfferModel>, rootView: View?) {
        val imageSlider: MutableList<String> = ArrayList()
        for (i in 0 until sliderList.size) {
            imageSlider.add(sliderList[i].image)
        }
        rootView!!.findViewById<ViewPager>(R.id.sliderVp).adapter = SliderAdapter(mContext!!, imageSlider)
        // The first argument draws pages in reverse order, as a depth effect needs so the incoming
        // page sits behind.
        rootView.findViewById<ViewPager>(R.id.sliderVp).setPageTransformer(
            true, SliderAdapter.DepthPageTransformer()
        )

        // Binds the dots indicator to the same pager, so it matches the page count and current
        // page.
        rootView.findViewById<WormDotsIndicator>(R.id.indicator)
            .setViewPager(rootView.findViewById(R.id.sliderVp))
    }

    /**
     * Opens the sort dialog at full width and wrap-content height. The filter resets to "distance"
     * each time the dialog opens, so confirming without choosing requests distance order.
     */
    private fun sortStores() {
        filter = "distance"
        val dialog = Dialog(mContext!!)
        dialog.setContentView(R.layout.card_dialog_filter_stores)
        dialog.setCancelable(true)
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimationScale
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()

        // "Closest" selects distance and shows image1's mark. "High rate" below selects rate and
        // shows image2's.
        dialog.findViewById<RelativeLayout>(R.id.closest).setOnClickListener {
            filter = "distance"
            filterShow(dialog.findViewById<ImageView>(R.id.image1), dialog.findViewById<ImageView>(R.id.image2))
        }
        dialog.findViewById<RelativeLayout>(R.id.highRate).setOnClickListener {
            filter = "rate"
            filterShow(dialog.findViewById<ImageView>(R.id.image2), dialog.findViewById<ImageView>(R.id.image1))
        }


        // Closing cancels the dialog without a request, leaving filter at its last value.
        dialog.findViewById<ImageView>(R.id.image_close).setOnClickListener { dialog.cancel() }

        // Confirm clears reload so the progress bar shows, then sends the filtered request, which
        // only updates the store list.
        dialog.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            dialog.cancel()
            reload = false
            getHomeData(view, filter)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden mark's space, so the row layout does not shift.
     */
    private fun filterShow(shown: ImageView, hidden: ImageView) {
        shown.visibility = View.VISIBLE
        hidden.visibility = View.INVISIBLE
    }


}
