/*
 * Lets the logged-in user rate either a store or a product with stars and a written opinion, and
 * closes the screen on success. initializeComponents picks the target from the "from" extra and
 * reads the matching id. It shows the user's avatar and name from shared preferences and routes
 * the send button to reviewStore or reviewProduct. Both methods post the rating bar value, the
 * target id and the opinion text with the bearer token and language, and handle the reply the same
 * way.
 */
package com.brareto.wellmarket.ui.activities

import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar

import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.BaseResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.Uitls.Validation
import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RateStoreActivity : ParentActivity() {

    var productId:Int = 0
    var storeId:Int = 0
    /**
     * Any value other than "store" selects the product path. A missing extra becomes the text
     * "null" through toString, which also goes to the product path.
     */
    var from:String = ""

    /**
     * Plays the slide-down animation after the normal back handling has run.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }


    override fun initializeComponents() {
        setTitle(intent.getStringExtra("name")!!)

        from = intent.getStringExtra("from").toString()

        // Only one id is read: a store screen leaves productId at 0 and a product screen leaves
        // storeId at 0. The two branches use different extra keys, "storeId" and "product".
        if (from.equals("store")) {
            storeId = intent.getIntExtra("storeId", 0)
        }else{
            productId = intent.getIntExtra("product", 0)
        }

        Log.e("From", "$from")

        Glide.with(mContext).load(mSharedPrefManager.userData.avatar).into(findViewById<CircleImageView>(R.id.image_user))
        findViewById<TextView>(R.id.txt_userName).text = mSharedPrefManager.userData.name

        findViewById<Button>(R.id.butt_sendReview).setOnClickListener {
            if (from.equals("store")){
                reviewStore()
            }else {
                reviewProduct()
            }
        }
    }

    /**
     * Does nothing unless loginStatus is true. Unlike reviewProduct, it does not check the opinion
     * text, so an empty opinion is sent as is.
     */
    private fun reviewStore(){
        if (mSharedPrefManager.loginStatus){
            showMyProgressBar()
            RetroWeb.getClient.reviewStore(Constant.bearer + mSharedPrefManager.token, mLanguagePrefManager.appLanguage!!, findViewById<AppCompatRatingBar>(R.id.rate_store).rating, storeId, findViewById<EditText>(R.id.txt_opinion).text.toString())
                .enqueue(object : Callback<BaseResponse>{
                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        hideMyProgressBar()
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                    }

                    override fun onResponse(
                        call: Call<BaseResponse>,
                        response: Response<BaseResponse>
                    ) {
                        hideMyProgressBar()
                        if (response.isSuccessful){
                            // A successful HTTP reply can still be rejected. If isValue is true, a
                            // toast is shown and the activity finishes; if false, the server msg
                            // appears in a red snackbar. A non-2xx reply shows the generic
                            // connection error instead.
                            if (response.body()!!.isValue){
                                CommonUtil.makeToast(mContext, getString(R.string.evaluate_success))
                                finish()
                            }else{
                                CommonUtil.showSnackBar(mContext,findViewById<LinearLayout>(R.id.mView),response.body()!!.msg!!,R.color.colorRed)
                            }
                        }else{
                            CommonUtil.showSnackBar(mContext,findViewById<LinearLayout>(R.id.mView),getString(R.string.connection_error),R.color.colorRed)

                        }
                    }

                })
        }
    }

    private fun reviewProduct(){
        if (mSharedPrefManager.loginStatus){

            // When the check reports an error, the method returns before the progress bar is shown
            // or any request is sent.
            if (Validation.checkEditTextError(findViewById<EditText>(R.id.txt_opinion), getString(R.string.required))){
                return
            }

            showMyProgressBar()
            // The star value comes from the same rate_store bar that the store path reads.
            RetroWeb.getClient.reviewProduct(Constant.bearer + mSharedPrefManager.token, mLanguagePrefManager.appLanguage!!, findViewById<AppCompatRatingBar>(R.id.rate_store).rating, productId, findViewById<EditText>(R.id.txt_opinion).text.toString())
                .enqueue(object : Callback<BaseResponse>{
                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        hideMyProgressBar()
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                    }

                    override fun onResponse(
                        call: Call<BaseResponse>,
                        response: Response<BaseResponse>
                    ) {
                        hideMyProgressBar()
                        if (response.isSuccessful){
                            if (response.body()!!.isValue){
                                CommonUtil.makeToast(mContext, getString(R.string.evaluate_success))
                                finish()
                            }else{
                                CommonUtil.showSnackBar(mContext,findViewById<LinearLayout>(R.id.mView),response.body()!!.msg!!,R.color.colorRed)
                            }
                        }else{
                            CommonUtil.showSnackBar(mContext,findViewById<LinearLayout>(R.id.mView),getString(R.string.connection_error),R.color.colorRed)

                        }
                    }

                })
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_rate_store
    }

    override fun isRecycle(): Boolean {
        return false
    }

}
