/*
 * Collects a return request for one product: it loads return reasons into a spinner, lets the user
 * pick a product photo and a bill photo, and uploads both as multipart parts with the chosen
 * reason and free-text notes. State is shared through fields. The spinner listener sets reason,
 * and each picker callback sets an image path together with its multipart part. The send button
 * checks the path and reason fields before calling sendRetrievalRequest, which unwraps both parts.
 * A successful reply opens FinishOrderActivity.
 */
package com.brareto.wellmarket.ui.activities.sidemenu

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.BaseResponse
import com.brareto.wellmarket.Model.ReasonResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.activities.FinishOrderActivity
import com.squareup.picasso.Picasso
import gun0912.tedimagepicker.builder.TedImagePicker
import java.io.File
import kotlinx.android.synthetic.main.activity_return_request.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReturnRequestActivity : ParentActivity() {
    /**
     * Read from the intent extra "id" in initializeComponents; stays 0 when the extra is absent.
     */
    var productId:Int = 0
    /**
     * Filled in step with reasonIdList from the same response, so index i of both lists describes
     * the same reason.
     */
    private val reasonNameList = ArrayList<String>()
    private val reasonIdList = ArrayList<Int>()
     /**
      * An empty string means no reason chosen yet; the send button's check relies on that.
      */
     private var reason:String = ""
    /**
     * Each path is set in the same picker callback that builds the matching part. A non-empty path
     * therefore implies a non-null part, which sendRetrievalRequest's unwrapping depends on.
     */
    var realProductImagePath = ""
    var realBillImagePath = ""
    var productPart: MultipartBody.Part? = null
    var billPart: MultipartBody.Part? = null


    override fun initializeComponents() {
        setTitle(getString(R.string.return_request))
        // Asynchronous, so the spinner is only filled when the response arrives, possibly after
        // the listeners below are attached.
        getReasons()
        productId = intent.getIntExtra("id", 0)
        Log.e("Id",productId.toString())

        selectProductImage.setOnClickListener {

            TedImagePicker.with(this)
                    .title(getString(R.string.product_image))
                    .showCameraTile(true)
                    .backButton(R.drawable.cancel)
                    .buttonBackground(R.drawable.btn_primary_10)
                    .buttonTextColor(R.color.white)
                    .buttonText(getString(R.string.select))
                    .errorListener { message -> Log.d("ted", "message: $message") }
                    .start { uri ->
                        realProductImagePath = CommonUtil.getPathFromUri(this, uri)!!
                        // The path from CommonUtil.getPathFromUri must be non-null, because the
                        // preceding !! throws otherwise.
                        val file = File(realProductImagePath)
                        val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
                        // Sent under the form field name "product_image" with the file's own name
                        // as filename.
                        productPart = MultipartBody.Part.createFormData("product_image", file.name, requestFile)
                        // The preview goes into the same view that was tapped and is resized to
                        // 300 by 300.
                        Picasso.get().load(uri).resize(300, 300).into(selectProductImage)
                    }
        }
        selectBillImage.setOnClickListener {

            TedImagePicker.with(this)
                    .title(getString(R.string.bill_image))
                    .showCameraTile(true)
                    .backButton(R.drawable.cancel)
                    .buttonBackground(R.drawable.btn_primary_10)
                    .buttonTextColor(R.color.white)
                    .buttonText(getString(R.string.select))
                    .errorListener { message -> Log.d("ted", "message: $message") }
                    .start { uri ->
                        realBillImagePath = CommonUtil.getPathFromUri(this, uri)!!
                        val file = File(realBillImagePath)
                        val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
                        // Same construction as the product part, but under the field name
                        // "bill_image".
                        billPart = MultipartBody.Part.createFormData("bill_image", file.name, requestFile)
                        Picasso.get().load(uri).resize(300, 300).into(selectBillImage)
                    }
        }
        butt_sendRequest.setOnClickListener {
            // Both images and a reason must be chosen before the request is sent
            if (realProductImagePath != "" && realBillImagePath != "" && reason != "") {
                sendRetrievalRequest()
            } else {
                CommonUtil.showSnackBar(mContext, mView, getString(R.string.choose_all), R.color.colorRed)
            }
        }
    }

    private val spinnerSelectedReason = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, v: View?, pos: Int, id: Long) {
            // Stores the display text at that position rather than the id from reasonIdList, so
            // the request carries the reason's name.
            reason = reasonNameList[pos]
            Log.e("<<<Reason",reason)

        }

        // Leaves reason at its previous value.
        override fun onNothingSelected(adapterView: AdapterView<*>?) {

        }
    }



    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the activity is finished by super so the closing transition plays.
        MyAnimations.animateSlideDown(mContext)
    }
    private fun getReasons(){
        showMyProgressBar()
        // The !! on appLanguage throws if no language is stored.
        RetroWeb.getClient.reasons(mLanguagePrefManager.appLanguage!!).enqueue(object : Callback<ReasonResponse> {
            override fun onFailure(call: Call<ReasonResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<ReasonResponse>, response: Response<ReasonResponse>) {
                hideMyProgressBar()
                if (response.isSuccessful) {
                    // When isValue is false the spinner stays empty and no message is shown, so
                    // reason remains "" and sending is blocked.
                    if (response.body()!!.isValue) {
                        // For 3 reasons the range is 0..2. For an empty list it is 0..-1, which
                        // runs no iterations.
                        for (i in 0..(response.body()!!.data.size - 1)) {
                            reasonNameList.add(response.body()!!.data[i].reason)
                            reasonIdList.add(response.body()!!.data[i].id)
                            }
                        // The adapter is given reasonNameList itself, so spinner positions match
                        // list indices.
                        val spinnerArrayAdapter = ArrayAdapter<String>(mContext, R.layout.spinner_item, reasonNameList)
                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
                        spin_reason.adapter = spinnerArrayAdapter
                        // Attached only after the adapter, so selections always index a filled
                        // reasonNameList.
                        spin_reason.onItemSelectedListener = spinnerSelectedReason
                    }

                }
            }

        })

    }

    private fun sendRetrievalRequest(){
        showMyProgressBar()
        // The token is prefixed with Constant.bearer. Notes are sent as typed, possibly empty.
        RetroWeb.getClient.retrievalOrder(
            Constant.bearer + mSharedPrefManager.token,
        mLanguagePrefManager.appLanguage!!,
        productId,
            reason,
        ed_nots.text.toString(),productPart!!,billPart!!).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                hideMyProgressBar()
                if (response.isSuccessful){
                    // A successful HTTP status can still carry isValue false; the server's msg is
                    // then shown instead of moving on.
                    if (response.body()!!.isValue){
                        startActivity(Intent(mContext, FinishOrderActivity::class.java))
                        MyAnimations.animateSplit(mContext)
                    }else{
                        CommonUtil.makeToast(mContext, response.body()!!.msg)

                    }
                }else{
                    // Any non-2xx status gets the same generic connection error, regardless of the
                    // body.
                    CommonUtil.makeToast(mContext, getString(R.string.connection_error))

                }
            }

        })

    }


    override fun getLayoutResource(): Int {
    return R.layout.activity_return_request

    }

    override fun isRecycle() = false

}
