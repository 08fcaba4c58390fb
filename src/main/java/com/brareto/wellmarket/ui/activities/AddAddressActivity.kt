/*
 * A screen that collects an address's name, building, apartment, nearby landmark and phone, and
 * then creates or updates that address through the RetroWeb client. The coordinates and the map
 * address text arrive as intent extras. The "from" extra sets the mode: "edit" fetches the stored
 * address by id to prefill the fields and makes save call editAddress, and any other value makes
 * save call addNewAddress. Each request shows the progress bar before it is enqueued and hides it
 * in both callbacks. After a successful creation the screen opens AddressesActivity when from is
 * "addToProfile" and MakeOrderActivity otherwise, while a successful edit opens AddressesActivity.
 */
package com.brareto.wellmarket.ui.activities

import android.content.Intent
import android.util.Log
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.AddAddressResponse
import com.brareto.wellmarket.Model.SingleAddressModel
import com.brareto.wellmarket.Model.SingleAddressResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.Uitls.Validation
import kotlinx.android.synthetic.main.activity_add_address.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddAddressActivity : ParentActivity() {

    /**
     * The coordinates and the map address text are read only from the intent and sent unchanged in
     * both the add and the edit request; the fetched address never replaces them.
     */
    var addressLat=0.0
    var addressLng =0.0
    var address =""
    private var from:String?=null
    /**
     * Set only in edit mode, and 0 when the extra is absent; getSingleAddress and editAddress
     * unwrap it with !!, so they depend on from being "edit".
     */
    var addressId :Int?=null

    override fun onBackPressed() {
        super.onBackPressed()
        // The slide-down transition runs after super.onBackPressed has already finished the
        // activity.
        MyAnimations.animateSlideDown(mContext)
    }
    override fun initializeComponents() {
        setTitle(getString(R.string.add_address))
        from = intent.getStringExtra("from")
        // The fetch is only enqueued here, so the extras below are read before its response
        // arrives; the callback later fills only the edit texts.
        if (from == "edit"){
            addressId =intent.getIntExtra("addressId",0)
            Log.e("ADDRESS_ID",addressId.toString())

            getSingleAddress()
        }
        addressLat = intent.getDoubleExtra("lat",0.0)
        addressLng = intent.getDoubleExtra("lng",0.0)
        // A missing extra becomes the literal text "null" here, because toString on a null String?
        // returns "null".
        address = intent.getStringExtra("address").toString()
        Log.e("DETAILS!!!",address+" ,,,, "+addressLat+" ,,,, "+addressLng)

        txt_addressOnMap.text =address
        // Tapping the shown map address closes this screen with a swipe-right transition and
        // returns to whichever activity started it.
        txt_addressOnMap.setOnClickListener {
            finish()
            MyAnimations.animateSwipeRight(mContext)

        }

        butt_saveAddress.setOnClickListener {
            // The mode is checked when the button is clicked, using the value read in
            // initializeComponents.
            if (from=="edit"){
                editAddress()
            }else {
                addNewAddress()
            }
        }


    }
    override fun getLayoutResource() = R.layout.activity_add_address
    override fun isRecycle() = false

    private fun addNewAddress(){
        // Each check returns true on an invalid field, and the first true stops the method before
        // any request. The order is name, building, apartment, landmark, then phone length.
        if (Validation.checkEditTextError(ed_addressName, getString(R.string.required))) return
        if (Validation.checkEditTextError(ed_buildNum, getString(R.string.required))) return
        if (Validation.checkEditTextError(ed_apartNum, getString(R.string.required))) return
        if (Validation.checkEditTextError(ed_nearby, getString(R.string.required))) return
         if ( Validation.checkPhoneLength(ed_phone,getString(R.string.phone_length))
         ) return

        showMyProgressBar()
        // The auth header is Constant.bearer followed by the stored token; appLanguage!! throws if
        // no language is stored.
        RetroWeb.getClient.addNewAddress(Constant.bearer+mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!,ed_phone.text.toString(),ed_addressName.text.toString(),
            addressLat, addressLng, address, ed_buildNum.text.toString(),ed_apartNum.text.toString(),
        ed_nearby.text.toString()).enqueue(object : Callback<AddAddressResponse> {
            override fun onFailure(call: Call<AddAddressResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<AddAddressResponse>,
                response: Response<AddAddressResponse>
            ) {
                hideMyProgressBar()
                if (response.isSuccessful) {
                    // On a successful HTTP response, body()!! expects a body; isValue false means
                    // the server rejected the data, and its msg is shown in red.
                    if (response.body()!!.isValue) {
                        if (from =="addToProfile"){
                            val intent = Intent(mContext, AddressesActivity::class.java)
                            // CLEAR_TOP removes the activities above an existing AddressesActivity
                            // instance in the task rather than stacking a new screen on top of
                            // them.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                        }else{
                            val intent = Intent(mContext, MakeOrderActivity::class.java)
                            // Adding SINGLE_TOP lets an existing MakeOrderActivity at the top
                            // receive the intent through onNewIntent instead of being recreated.
                            intent.addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            )
                            startActivity(intent)
                        }
                    }else {
                        CommonUtil.showSnackBar(
                            mContext,
                            mView,
                            response.body()!!.msg!!,
                            R.color.colorRed
                        )
                    }
                } else {
                    // A non-2xx HTTP status shows the generic connection error rather than a
                    // server message.
                    CommonUtil.showSnackBar(
                        mContext,
                        mView,getString(R.string.connection_error),
                        R.color.colorRed
                    )
                }
            }

        })

    }

    private fun getSingleAddress(){
        showMyProgressBar()
        RetroWeb.getClient.singleAddress(Constant.bearer+mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!,addressId!!).enqueue(object : Callback<SingleAddressResponse>{
            override fun onFailure(call: Call<SingleAddressResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<SingleAddressResponse>,
                response: Response<SingleAddressResponse>
            ) {
                hideMyProgressBar()

                // When the status is unsuccessful or isValue is false, no message is shown and the
                // fields stay as they were.
                if (response.isSuccessful){
                    if (response.body()!!.isValue){
                        val arr:SingleAddressModel = response.body()!!.arr

                        ed_addressName.setText(arr.title)
                        ed_buildNum.setText(arr.building)
                        ed_apartNum.setText(arr.apartment)
                        ed_nearby.setText(arr.nearbyLandmark)
                        ed_phone.setText(arr.phone)
                    }


                }
            }

        })


    }

    private fun editAddress(){
        showMyProgressBar()
        // The request carries the same fields as addNewAddress plus addressId, which tells the
        // server which stored address to replace.
        RetroWeb.getClient.editAddress(Constant.bearer+mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!,addressId!!,
            ed_phone.text.toString(),
            ed_addressName.text.toString(),
            addressLat, addressLng, address,
            ed_buildNum.text.toString(), ed_apartNum.text.toString(),
            ed_nearby.text.toString()).enqueue(object : Callback<AddAddressResponse>{
            override fun onFailure(call: Call<AddAddressResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<AddAddressResponse>,
                response: Response<AddAddressResponse>
            ) {
                hideMyProgressBar()
                if (response.isSuccessful) {
                    if (response.body()!!.isValue) {
                        val intent = Intent(mContext, AddressesActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                    }else {
                        CommonUtil.showSnackBar(
                            mContext,
                            mView,
                            response.body()!!.msg!!,
                            R.color.colorRed
                        )
                    }
                } else {
                    CommonUtil.showSnackBar(
                        mContext,
                        mView,getString(R.string.connection_error),
                        R.color.colorRed
                    )
                }
            }

        })
    }

}
