/*
 * Shows the stores of one category in a list, loads them from the server, and lets the user change
 * their order, search inside the category or open a store. The category comes from the launching
 * intent. `initializeComponents` builds the list through `initMyData` and then fetches. The sort
 * dialog and swipe-refresh both call `getSingleCategorySellers` with the shared `filter`. The
 * response replaces `shopsList`, which `onItemClick` reads by position.
 */
package com.brareto.wellmarket.ui.activities

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Listeners.OnItemClickListener
import com.brareto.wellmarket.Model.SellersModel
import com.brareto.wellmarket.Model.SingleCategoryResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.adapters.AllStoresAdapter

import kotlinx.android.synthetic.main.activity_single_category.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SingleCategoryActivity : ParentActivity() , OnItemClickListener {
    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun getLayoutResource() = R.layout.activity_single_category

    override fun isRecycle() = true
    lateinit var allStoresAdapter: AllStoresAdapter
    /**
     * Sort key sent with each fetch: null on the first load, then "distance" or "rate" as set by
     * the sort dialog.
     */
    var filter:String?=null
    /**
     * Read from the intent, 0 when the extra is absent, and passed on to both the search screen
     * and the store screen.
     */
    var categoryId=0
    /**
     * Must hold the same items the adapter shows, because `onItemClick` looks up the tapped store
     * here by adapter position.
     */
    var shopsList:ArrayList<SellersModel> =ArrayList()
    /**
     * `initMyData` has to run before the first fetch, since the callback uses the lateinit adapter
     * and the request sends `categoryId`.
     */
    override fun initializeComponents() {
        initMyData()
        getSingleCategorySellers(filter)
        swipeRefresh!!.setOnRefreshListener {
            getSingleCategorySellers(filter)
        }
        image_filter.setOnClickListener {
            sortStores()
        }
        image_search.setOnClickListener {
            var intent=Intent(mContext,SearchActivity::class.java)
            intent.putExtra("search","singleCategory")
            intent.putExtra("categoryId",categoryId)
            startActivity(intent)
            MyAnimations.animateSlideUp(mContext)
        }
        image_back.setOnClickListener {
            onBackPressed()
        }
    }

    private fun initMyData() {
        layoutSortAndSearch.visibility = View.VISIBLE
        categoryId=intent.getIntExtra("categoryId",0)
        // Throws if the launching intent has no "categoryName" extra.
        val categoryName=intent.getStringExtra("categoryName")!!
        setTitle(categoryName)
        rvRecycle!!.layoutManager = LinearLayoutManager(mContext)
        allStoresAdapter = AllStoresAdapter(mContext,shopsList, R.layout.rv_card_shops_home)
        allStoresAdapter.setOnItemClickListener(this)
        rvRecycle!!.adapter = allStoresAdapter
    }

    /**
     * Hides both the list and the empty view while loading. Only a valid response shows one of
     * them again, so on failure or an error message both stay hidden.
     */
    private fun getSingleCategorySellers(filterType:String?) {
        swipeRefresh!!.isRefreshing = true
        layNoItem!!.visibility=View.GONE
        rvRecycle!!.visibility = View.GONE
        RetroWeb.getClient.singleCategory(Constant.bearer+mSharedPrefManager.token,mLanguagePrefManager.appLanguage!!,
            MainActivity.locationLat,
            MainActivity.locationLng,filterType,mSharedPrefManager.saveCityId!!,categoryId)
            .enqueue(object : Callback<SingleCategoryResponse> {
            override fun onFailure(call: Call<SingleCategoryResponse>, t: Throwable) {
                swipeRefresh!!.isRefreshing = false
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<SingleCategoryResponse>, response: Response<SingleCategoryResponse>) {
                swipeRefresh!!.isRefreshing = false
                if (response.isSuccessful) {
                    // When `isValue` is false the server's `msg` is shown instead, and a null
                    // `msg` would throw here.
                    if (response.body()!!.isValue) {
                        if (response.body()!!.sellers.isEmpty()){
                            layNoItem!!.visibility=View.VISIBLE
                        }else{
                            rvRecycle!!.visibility = View.VISIBLE
                            // The list is replaced, not appended, so a refresh or a new sort shows
                            // only the latest result.
                            shopsList=response.body()!!.sellers
                            allStoresAdapter.updateAll(shopsList)
                        }

                    } else {
                        CommonUtil.showSnackBar(mContext, mView, response.body()!!.msg!!, R.color.colorRed)
                    }

                } else {
                    CommonUtil.showSnackBar(mContext, mView, getString(R.string.connection_error), R.color.colorRed)
                }
            }
        })
    }
    private fun sortStores() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.card_dialog_filter_stores)
        dialog.setCancelable(true)
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimationScale
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
        // Marks the saved choice in the dialog. With no choice yet, `filter` becomes "distance" as
        // soon as the dialog opens, so a later swipe-refresh sends "distance" even if the dialog
        // was closed without confirming.
        if (filter=="distance"){
            filterShow(dialog.findViewById(R.id.image1),dialog.findViewById(R.id.image2))
        }else if(filter=="rate"){
            filterShow(dialog.findViewById(R.id.image2),dialog.findViewById(R.id.image1))
        }else if(filter==null){
            filter="distance"
        }

        // Tapping an option updates `filter` at once, but only the confirm button reloads the
        // list.
        dialog.findViewById<RelativeLayout>(R.id.closest).setOnClickListener {
            filter="distance"
            filterShow(dialog.findViewById(R.id.image1),dialog.findViewById(R.id.image2))
        }
        dialog.findViewById<RelativeLayout>(R.id.highRate).setOnClickListener {
            filter="rate"
            filterShow(dialog.findViewById(R.id.image2),dialog.findViewById(R.id.image1))
        }
        dialog.findViewById<ImageView>(R.id.image_close).setOnClickListener { dialog.cancel() }
        dialog.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            dialog.cancel()
            getSingleCategorySellers(filter)
        }
    }

    /**
     * Shows the first indicator and hides the second. `INVISIBLE` keeps the hidden view's space,
     * so the dialog layout does not shift.
     */
    private fun filterShow(imageView: ImageView, imageView2: ImageView) {
        imageView.visibility = View.VISIBLE
        imageView2.visibility = View.INVISIBLE
    }

    /**
     * Opens the main screen with `from` = 1 plus the category and store ids, leaving this screen
     * on the back stack.
     */
    override fun onItemClick(myView: View?, position: Int) {
        var intent= Intent(mContext,MainActivity::class.java)
        intent.putExtra("from",1)
        intent.putExtra("categoryId",categoryId)
        intent.putExtra("storeId",shopsList.get(position).id)
        mContext.startActivity(intent)
        MyAnimations.animateSlideLeft(mContext)
    }
}
