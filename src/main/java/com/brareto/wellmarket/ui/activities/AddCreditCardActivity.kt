/*
 * Lets the user add a new credit card or edit an existing one, chosen by the "from" intent extra.
 * initializeComponents reads the extras once, either storing the card type or pre-filling the form
 * from a passed model, and wires the date picker and save button. The save button sends the form
 * to addNewCredit or editCreditCard by the same "from" value, so that value must stay fixed for
 * the screen's lifetime. Each save validates the fields in order, shows a progress bar, enqueues a
 * Retrofit call and closes the screen only when the server reports success.
 */
package com.brareto.wellmarket.ui.activities

import android.util.Log
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.BaseResponse
import com.brareto.wellmarket.Model.CreditCardsModel
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.Uitls.Validation
import kotlinx.android.synthetic.main.activity_add_credit_card.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddCreditCardActivity : ParentActivity() {
    /**
     * Card type for the add path only; the edit path sends the type stored in creditModel instead.
     */
    private var creditType=""
    private var from = ""
    private var creditModel: CreditCardsModel? = null

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)

    }

    override fun initializeComponents() {
        title = getString(R.string.add_credit)
        // A missing extra becomes the string "null" through toString(), which is not "add" and so
        // falls into the edit branch.
        from = intent.getStringExtra("from").toString()
        if (from == "add") {
            creditType = intent.getStringExtra("cardType").toString()
        } else {
            // The edit path needs a CreditCardsModel extra: if it is absent or of another type,
            // the safe cast yields null and the !! on the next line throws.
            creditModel = intent.getSerializableExtra("creditModel") as? CreditCardsModel
            setCreditData(creditModel!!)
        }
        Log.e("<<<cardType",creditType)

        select_date.setOnClickListener {
            // Clears any earlier "required" error before a new date is chosen.
            txt_endDate.error = null
            // Writes the chosen date into txt_endDate as month and two-digit year, and that text
            // is sent unchanged as the card's end date.
            CommonUtil.chooseDateFromCalender(mContext, txt_endDate, "MM/yy")
        }
        butt_saveCreditCard.setOnClickListener {
            if (from == "add") {
                addNewCredit()
            } else {
                editCreditCard()
            }
        }
    }

    private fun addNewCredit() {
        // Each check returns true when its field fails, which stops the save at the first bad
        // field; this path also passes the field's container so the message can show there.
        if (Validation.checkEditTextError(et_name, fieldName, getString(R.string.required))) return
        if (Validation.checkEditTextError(
                et_number, fieldCardNumber,
                getString(R.string.required)
            )
        ) return
        if (Validation.checkTextViewError(txt_endDate, getString(R.string.required))) return
        if (Validation.checkEditTextError(ed_cvv, fieldCvv, getString(R.string.required)))
            return

        // Both callbacks below hide this progress bar, so it never stays shown after the call
        // ends.
        showMyProgressBar()
        // The token is prefixed with Constant.bearer to form the authorization value; the
        // arguments are name, number, end date, cvv and card type.
        RetroWeb.getClient.addNewCreditCard(
            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!,
            et_name.text.toString(),
            et_number.text.toString(),
            txt_endDate.text.toString(),
            ed_cvv.text.toString(),
            creditType
        ).enqueue(object : Callback<BaseResponse> {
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
                // A non-2xx response shows the generic connection error; a 2xx response with
                // isValue false shows the server's own message.
                if (response.isSuccessful) {
                    if (response.body()!!.isValue) {
                        CommonUtil.makeToast(mContext, response.body()!!.msg)
                        finish()

                    } else {
                        CommonUtil.showSnackBar(
                            mContext, mView,
                            response.body()!!.msg!!, R.color.colorRed
                        )
                    }
                } else
                    CommonUtil.showSnackBar(
                        mContext, mView, getString(R.string.connection_error),
                        R.color.colorRed
                    )
            }
        })
    }

    /**
     * Pre-fills the form so the edit save sends the current text of every field, changed or not.
     */
    private fun setCreditData(creditCardsModel: CreditCardsModel) {
        et_name.setText(creditCardsModel.name)
        et_number.setText(creditCardsModel.number)
        txt_endDate.setText(creditCardsModel.end)
        ed_cvv.setText(creditCardsModel.cvv)
    }

    private fun editCreditCard() {

        // Uses the overloads without a field container, so errors are reported on the inputs
        // themselves.
        if (Validation.checkEditTextError(et_name, getString(R.string.required))) return
        if (Validation.checkEditTextError(et_number, getString(R.string.required)))
            return
        if (Validation.checkTextViewError(txt_endDate, getString(R.string.required))) return
        if (Validation.checkEditTextError(ed_cvv, getString(R.string.required)))
            return


        showMyProgressBar()
        // The type and id come from the passed model, so the card is identified by its original id
        // even if every field was edited.
        RetroWeb.getClient.editCreditCard(
            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!,
            et_name.text.toString(),
            et_number.text.toString(),
            txt_endDate.text.toString(),
            ed_cvv.text.toString(),
            creditModel!!.type,
            creditModel!!.id
        ).enqueue(object : Callback<BaseResponse> {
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
                if (response.isSuccessful) {
                    if (response.body()!!.isValue) {
                        CommonUtil.makeToast(mContext, response.body()!!.msg)
                        finish()
                    }
                }
            }
        })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_add_credit_card
    }

    override fun isRecycle(): Boolean  = false
}
