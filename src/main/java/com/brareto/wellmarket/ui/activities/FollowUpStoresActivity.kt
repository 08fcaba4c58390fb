/*
 * Shows one store's header and reviews, lets a logged-in user follow or unfollow it or open the
 * rating screen, and re-sorts the reviews through a filter dialog. initializeComponents reads
 * storeId from the intent, and onResume then fetches reviews each time the screen becomes visible,
 * passing the current filter. onPause sets reload, so later fetches run without the progress bar.
 * The follow button's text doubles as the follow state that followStore reads, and the sort dialog
 * writes the filter field that its confirm button hands to the same fetch.
 */
package com.brareto.wellmarket.ui.activities

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.BaseResponse
import com.brareto.wellmarket.Model.SellerReviewsResponse
import com.brareto.wellmarket.Model.SellersModel
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.adapters.ReviewsAdapter
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_follow_up_stores.*
import kotlinx.android.synthetic.main.card_dialog_filter.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FollowUpStoresActivity : ParentActivity() {
    lateinit var reviewsAdapter: ReviewsAdapter
    /**
     * Defaults to 0 when the intent has no "storeId" extra, and every request sends it.
     */
    var storeId = 0
    var sellersModel : SellersModel? =null
    /**
     * False only until the first pause, so only the first fetch shows the progress bar; a refetch
     * after returning from another screen runs silently.
     */
    var reload = false
    /**
     * Null until the sort dialog is first opened, and the null goes to the request unchanged.
     */
    var filter:String?=null

    override fun getLayoutResource(): Int {
        return R.layout.activity_follow_up_stores
    }

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun isRecycle(): Boolean {
        return false
    }


    override fun onResume() {
        super.onResume()
        // Runs on first display and on every return, so after rating the store the header and the
        // reviews reload with the current filter.
        getSellerReviews(storeId,filter)

    }

    override fun onPause() {
        super.onPause()
        reload = true
    }

    override fun initializeComponents() {
        setTitle(getString(R.string.followers))
        storeId = intent.getIntExtra("storeId",0)
        rv_reviews.layoutManager = LinearLayoutManager(mContext)
        iconsActions()
    }

    private fun iconsActions() {
        rate_store.setOnClickListener {
            // sellersModel is set only by a successful reviews response; until then the tap does
            // nothing.
            if (sellersModel == null) return@setOnClickListener
            if (mSharedPrefManager.loginStatus) {
                val intent = Intent(mContext, RateStoreActivity::class.java)
                intent.putExtra("storeId", storeId)
                intent.putExtra("name",sellersModel!!.name)
                intent.putExtra("from", "store")
                startActivity(intent)
                MyAnimations.animateSlideUp(mContext)
            }
            else {
                startActivity(Intent(mContext, LoginActivity::class.java))
                CommonUtil.makeToast(mContext, getString(R.string.register_first))
            }
        }
        butt_follow.setOnClickListener {
            if (mSharedPrefManager.loginStatus) { followStore()
            }
            else {startActivity(Intent(mContext, LoginActivity::class.java))
                CommonUtil.makeToast(mContext, getString(R.string.register_first))
            }
        }
        imageSortReviews.setOnClickListener {
            sortReviews()
        }
    }

    private fun getSellerReviews(store_id:Int,filter:String?) {
        // hideMyProgressBar is still called in both callbacks even when no bar was shown.
        if (!reload){
            showMyProgressBar()
        }
        RetroWeb.getClient.sellerReviews(Constant.bearer+mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!,store_id,null,filter)
            .enqueue(object : Callback<SellerReviewsResponse>{
                override fun onFailure(call: Call<SellerReviewsResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext,t)
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<SellerReviewsResponse>,
                    response: Response<SellerReviewsResponse>,
                ) {
                    hideMyProgressBar()
                    if (response.isSuccessful){
                        // When isValue is false, the views keep their previous contents.
                        if (response.body()!!.isValue){
                            sellersModel = response.body()!!.data.seller
                            txt_productName.text = sellersModel!!.name
                            Glide.with(mContext).load(sellersModel!!.image).into(image_shop)
                            rate_shop.rating = sellersModel!!.rate.toFloat()
                            txt_shopDisc.text = sellersModel!!.desc
                            txt_followerNum.text = sellersModel!!.follows
                            // A value of 0 gives the "follow" label and any other value gives the
                            // follower label; followStore later compares this text to decide which
                            // way to change the count.
                            if (sellersModel!!.followedByMe==0){
                                butt_follow.text = getString(R.string.follow)
                            }else{
                                butt_follow.text = getString(R.string.follower)
                            }

                            // Shows the rating, e.g. rate 4.5 gives "(4.5 / 5 )".
                            txt_distance.text = "(${sellersModel!!.rate} / 5 )"
                            // Each non-empty response builds a new adapter rather than updating
                            // the old one; an empty list changes neither visibility nor adapter.
                            if (!response.body()!!.data.reviews.isEmpty()){
                                layout_reviews.visibility = View.VISIBLE
                                rv_reviews.visibility = View.VISIBLE
                                reviewsAdapter = ReviewsAdapter(mContext, response.body()!!.data.reviews, 1)
                                rv_reviews.adapter = reviewsAdapter
                            }
                        }
                    }
                }
            })
    }

    /**
     * Shows no progress bar; the server call toggles the follow state and the UI mirrors it from
     * the button text.
     */
    private fun followStore() {
        RetroWeb.getClient.followStore(Constant.bearer+mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!,storeId).enqueue(object : Callback<BaseResponse>{
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                CommonUtil.handleException(mContext,t)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<BaseResponse>,
                response: Response<BaseResponse>,
            ) {
                if (response.isSuccessful){
                    if (response.body()!!.isValue){
                        // Direction comes from the label, not from sellersModel, e.g. label
                        // "follow" with count "12" becomes the follower label with "13". The count
                        // text must parse as an integer.
                        if (butt_follow.text == getString(R.string.follow)){
                            butt_follow.text = getString(R.string.follower)
                            txt_followerNum.text = (txt_followerNum.text.toString().toInt() + 1).toString()
                            CommonUtil.showSnackBar(mContext,mView,getString(R.string.edit_saved),R.color.colorGreen)
                        }else{
                            butt_follow.text = getString(R.string.follow)
                            txt_followerNum.text = (txt_followerNum.text.toString().toInt() - 1).toString()

                        }
                    }
                }else{
                    // A non-successful HTTP response shows the error snackbar, while a successful
                    // one with isValue false changes nothing.
                    CommonUtil.showSnackBar(mContext,mView,getString(R.string.connection_error),R.color.colorRed)
                }
            }
        })
    }

    private fun sortReviews() {
        // Set on opening, before any choice is made, so closing without confirming still leaves
        // "newest" for the next onResume fetch.
        filter = "newest"
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.card_dialog_filter)
        dialog.setCancelable(true)
        val window = dialog.window
        window!!.attributes.windowAnimations = R.style.DialogAnimationScale
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()

        dialog.newest.setOnClickListener {
            filter = "newest"
            // The first argument's marker becomes visible and the other two are hidden.
            filterShow(dialog.image1,dialog.image2,dialog.image3)
        }
        dialog.highRate.setOnClickListener {
            filter = "high_rate"
            filterShow(dialog.image2,dialog.image1,dialog.image3)
        }
        dialog.lowRate.setOnClickListener {
            filter = "low_rate"
            filterShow(dialog.image3,dialog.image2,dialog.image1)
        }
        dialog.image_close.setOnClickListener {
            dialog.cancel()
        }
        dialog.btn_confirm.setOnClickListener {
            dialog.cancel()
            // Re-fetches with the chosen filter; whether the progress bar shows depends on reload.
            getSellerReviews(storeId,filter)
        }

    }

    /**
     * Makes exactly one of the three markers visible; the order of the two hidden ones does not
     * matter.
     */
    private fun filterShow(selected: ImageView, hidden1: ImageView, hidden2: ImageView) {
        selected.visibility = View.VISIBLE
        hidden1.visibility = View.INVISIBLE
        hidden2.visibility = View.INVISIBLE
    }

}
