/*
 * Shows the sellers the user follows, fetched from the server, with a sort dialog that refetches
 * by a chosen key and an in-memory name search. initializeComponents sets up the list, loads it
 * once with no sort key and wires the listeners in iconsActions. getFollowedSellers sends the
 * bearer token and app language, and its callback replaces sellerList and the adapter. The sort
 * dialog stores its choice in the filter field and refetches only on confirm, while each edit of
 * the search field narrows sellerList through filter() into the existing adapter.
 */
package com.brareto.wellmarket.ui.activities.sidemenu

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.FollowedSellersResponse
import com.brareto.wellmarket.Model.SellersModel
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.adapters.FollowUpStoreAdapter
import kotlinx.android.synthetic.main.activity_my_follow_up_stores.*
import kotlinx.android.synthetic.main.card_dialog_filter_stores.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyFollowUpStoresActivity : ParentActivity() {

    private lateinit var followUpStoreAdapter: FollowUpStoreAdapter
    /**
     * When true, getFollowedSellers skips turning on the refresh spinner; the response callback
     * sets it back to false.
     */
    var reload = false
    /**
     * Sort key picked in the dialog, "distance" or "rate"; it persists between dialog openings but
     * is sent only on confirm, because the first load and swipe refresh pass null.
     */
    var filter = "distance"
    /**
     * Full list from the last valid response; the search always filters this list, not what the
     * adapter currently shows, so deleting characters brings earlier matches back.
     */
    var sellerList = ArrayList<SellersModel>()

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_my_follow_up_stores
    }

    override fun isRecycle(): Boolean {
        return true
    }

    override fun initializeComponents() {
        setTitle(getString(R.string.followers))

        layoutSortAndSearch.visibility = View.VISIBLE
        rvRecycle!!.layoutManager = LinearLayoutManager(mContext)
        getFollowedSellers(null)
        iconsActions()
    }

    private fun iconsActions() {
        image_filter.setOnClickListener {    //filter
            sortStores()
        }

        //swipe refresh
        swipeRefresh!!.setOnRefreshListener {
            image_search.visibility = View.VISIBLE
            image_filter.visibility = View.VISIBLE
            layoutSearch.visibility = View.GONE
            getFollowedSellers(null)
        }

        image_search.setOnClickListener {     //search
            // sellerList becomes non-empty only in the response branch that also builds
            // followUpStoreAdapter, which filter() uses once typing starts.
            if (sellerList.isNotEmpty()) {
                image_search.visibility = View.GONE
                image_filter.visibility = View.GONE
                layoutSearch.visibility = View.VISIBLE
                layoutSearch.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.enter_from_up))
                edFilterSearch.requestFocus()
                // Asks for the keyboard so the user can type straight into the focused search
                // field.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            } else {
                CommonUtil.showSnackBar(
                    mContext,
                    mView,
                    getString(R.string.no_seller),
                    R.color.colorGreen
                )
            }
        }

        close.setOnClickListener {          //close search
            image_search.visibility = View.VISIBLE
            image_filter.visibility = View.VISIBLE
            layoutSearch.visibility = View.GONE
        }

        edFilterSearch.addTextChangedListener(object : TextWatcher {   //filter

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                filter(p0.toString())
            }
            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {}
        })

    }

    private fun getFollowedSellers(filter: String?) {

        // The spinner is also turned on when the refresh gesture starts this call; both callbacks
        // turn it off.
        if (!reload)
            swipeRefresh!!.isRefreshing = true

        // Sends the stored token after the Constant.bearer prefix plus the app language; filter is
        // null for an unsorted fetch.
        RetroWeb.getClient.followedSellers(
            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!, filter
        ).enqueue(object : Callback<FollowedSellersResponse> {

            override fun onResponse(call: Call<FollowedSellersResponse>, response: Response<FollowedSellersResponse>) {
                // The spinner stops for any HTTP result; an unsuccessful status or isValue false
                // leaves the list, adapter and no-item layout as they were.
                swipeRefresh!!.isRefreshing = false
                reload = false

                if (response.isSuccessful) {
                    // Only a valid, non-empty result replaces the list and the adapter. An empty
                    // one empties the list and shows the no-item layout.
                    if (response.body()!!.isValue) {
                        if (response.body()!!.data.isNotEmpty()){
                            sellerList = response.body()!!.data
                            followUpStoreAdapter =
                                FollowUpStoreAdapter(
                                    mContext,
                                    sellerList,
                                    R.layout.rv_card_follow_up_stores
                                )
                            rvRecycle!!.adapter = followUpStoreAdapter
                            layNoItem!!.visibility = View.GONE
                        }else {
                            sellerList = response.body()!!.data
                            rvRecycle!!.adapter = null
                            layNoItem!!.visibility = View.VISIBLE
                        }
                    }
                }
            }

            override fun onFailure(call: Call<FollowedSellersResponse>, t: Throwable) {
                swipeRefresh!!.isRefreshing = false
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }
        })
    }

    private fun sortStores() {
        val dialogInfo = Dialog(this)
        dialogInfo.setContentView(R.layout.card_dialog_filter_stores)
        dialogInfo.setCancelable(true)
        dialogInfo.window!!.attributes.windowAnimations = R.style.DialogAnimationScale
        dialogInfo.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialogInfo.show()

        // Each option ticks its own image and hides the other's; only the field changes here, with
        // no request until btn_confirm.
        dialogInfo.closest.setOnClickListener {
            filter = "distance"
            filterShow(dialogInfo.image1, dialogInfo.image2)
        }

        dialogInfo.highRate.setOnClickListener {
            filter = "rate"
            filterShow(dialogInfo.image2, dialogInfo.image1)
        }

        dialogInfo.image_close.setOnClickListener {
            dialogInfo.cancel()
        }

        // Confirm closes the dialog and refetches with the chosen key; image_close or cancelling
        // keeps the field's new value but does not refetch.
        dialogInfo.btn_confirm.setOnClickListener {
            dialogInfo.cancel()
            getFollowedSellers(filter)
        }
    }

    private fun filterShow(visible: ImageView, invisible: ImageView) {
        visible.visibility = View.VISIBLE
        invisible.visibility = View.INVISIBLE
    }

    /**
     * Case-insensitive substring match on name: typing "ma" keeps "Market" and "Gamal", and an
     * empty text keeps every seller, since every string contains "".
     */
    private fun filter(text: String) {
        val filteredNames = ArrayList<SellersModel>()
        for (i in 0..sellerList.size - 1) {
            if (sellerList[i].name.toLowerCase().contains(text.toLowerCase())) {
                filteredNames.add(sellerList[i])
            }
        }
        // Hands the matches to the adapter's filterList instead of creating a new adapter.
        followUpStoreAdapter.filterList(filteredNames)
    }
}
