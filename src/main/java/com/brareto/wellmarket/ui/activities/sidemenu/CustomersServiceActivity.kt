/*
 * Fetches the contact phone and email once during setup and stores them in two fields. The call
 * and email buttons read those fields only when clicked. A click before the response arrives, or
 * after the request fails, finds an empty string and gets a "not available" snackbar instead. The
 * phone opens the dialer, and the email opens an app chooser with a prefilled send intent.
 */
package com.brareto.wellmarket.ui.activities.sidemenu

import android.content.Intent
import android.net.Uri
import android.util.Log
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.ContactUsResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.MyAnimations
import kotlinx.android.synthetic.main.activity_customers_service.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CustomersServiceActivity : ParentActivity() {
    /**
     * An empty string means the contact details are not loaded; both click handlers test for it.
     */
    var phone:String = ""
    var email:String = ""

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun getLayoutResource() = R.layout.activity_customers_service

    override fun initializeComponents() {
        title = getString(R.string.customers_service)
        // The request runs asynchronously, so the listeners below are attached before phone and
        // email can hold values.
        getServicesDetails()
        butt_sendPhone.setOnClickListener { v ->
            if (phone != ""){
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call.
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
            }else{
                CommonUtil.showSnackBar(mContext,mView,getString(R.string.not_available),
                    R.color.colorRed)
            }
        }
        butt_sendEmail.setOnClickListener {
            v ->
            if (email != ""){
                val intent = Intent(Intent.ACTION_SEND)

                intent.type = "plain/text"

                // EXTRA_EMAIL takes an array of recipient addresses, hence the single-element
                // array.
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))

                intent.putExtra(Intent.EXTRA_SUBJECT, "subject")

                intent.putExtra(Intent.EXTRA_TEXT, "mail body")

                // The chooser lets the user pick which installed app sends the message.
                startActivity(Intent.createChooser(intent, ""))
            }else{
                CommonUtil.showSnackBar(mContext,mView,getString(R.string.not_available),
                    R.color.colorRed)
            }
        }
    }

    override fun isRecycle() = false

    private fun getServicesDetails() {
        RetroWeb.getClient.getContactUs().enqueue(object :Callback<ContactUsResponse>{
            // Failure leaves phone and email empty, so both buttons keep showing the not-available
            // snackbar.
            override fun onFailure(call: Call<ContactUsResponse>, t: Throwable) {

            }

            override fun onResponse(
                call: Call<ContactUsResponse>,
                response: Response<ContactUsResponse>
            ) {
                // The fields change only for an HTTP success whose non-null body has isValue set;
                // the logged phone is read before being stored.
                if (response.isSuccessful) {
                    if (response.body()!!.isValue) {
                        Log.e("Phone",response.body()!!.data.phone)
                        phone = response.body()!!.data.phone
                        email = response.body()!!.data.email
                    }
                }
            }

        })

    }
}
