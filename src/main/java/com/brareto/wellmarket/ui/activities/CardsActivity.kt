/*
 * Lists the user's saved payment cards and lets them start adding one. onResume reloads the list
 * through getCreditCards each time the screen returns to the foreground, including when the
 * add-card screen opened from the dialog is closed. Pull-to-refresh calls the same method. The
 * floating button opens addNewCardDialog, which picks a card type and passes it to
 * AddCreditCardActivity. The swipeRefresh, rvRecycle and layNoItem views are not declared here and
 * are dereferenced with !!, so a null one throws.
 */
package com.brareto.wellmarket.ui.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.CreditCardsResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.adapters.CreditCardAdapter
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.sulek.ssml.SSMLLinearLayoutManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CardsActivity : ParentActivity() {

    override fun getLayoutResource(): Int {
        return R.layout.activity_cards
    }

    override fun isRecycle() = true
    private lateinit var layoutManager: RecyclerView.LayoutManager

    companion object {
        /**
         * Lives in the companion object and takes a Context, so it can be opened from outside this
         * activity. The dialog is full width, has a transparent background and the scale animation
         * style, and can be cancelled with back or the close icon.
         */
        fun addNewCardDialog(mContext: Context) {
            var cardNewType = ""
            val dialog = Dialog(mContext)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.poupe_credit_card_dialog)
            dialog.setCancelable(true)
            dialog.window!!.attributes.windowAnimations = R.style.DialogAnimationScale
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            dialog.show()

            dialog.findViewById<ImageView>(R.id.cancel_dialog).setOnClickListener {
                dialog.cancel()
            }

            // Credit wins if both radios are checked. If neither is checked, cardNewType stays an
            // empty string and is still passed on. The dialog is cancelled only after the new
            // activity has been started.
            dialog.findViewById<MaterialButton>(R.id.btn_confirm).setOnClickListener {
                if (dialog.findViewById<RadioButton>(R.id.radio_creditCard).isChecked) {
                    cardNewType = "credit"

                } else if (dialog.findViewById<RadioButton>(R.id.radio_madaCard).isChecked) {
                    cardNewType = "mada"

                }
                val intent = Intent(mContext, AddCreditCardActivity::class.java)
                intent.putExtra("cardType",cardNewType)
                intent.putExtra("from","add")
                mContext.startActivity(intent)
                MyAnimations.animateFade(mContext)
                dialog.cancel()
            }
        }
    }

    override fun initializeComponents() {
        setTitle(getString(R.string.cards))
        // The layout manager is set once here, while the list's adapter is replaced on each
        // successful non-empty load.
        layoutManager = SSMLLinearLayoutManager(this)
        rvRecycle!!.layoutManager = layoutManager
        swipeRefresh!!.setOnRefreshListener { getCreditCards() }
        findViewById<FloatingActionButton>(R.id.butt_addCards).setOnClickListener {

            addNewCardDialog(mContext)
        }

    }

    override fun onResume() {
        super.onResume()
        getCreditCards()
    }
    private fun getCreditCards() {
        // The refresh spinner serves as the loading indicator here. The empty-state view is hidden
        // until a response shows the list is empty.
        swipeRefresh!!.isRefreshing = true
        layNoItem!!.visibility = View.GONE

        // The bearer prefix and the stored token are always joined here, with no login check.
        RetroWeb.getClient.getAllCreditCards(
            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!
        ).enqueue(object : Callback<CreditCardsResponse> {
            override fun onFailure(call: Call<CreditCardsResponse>, t: Throwable) {
                swipeRefresh!!.isRefreshing = false
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()

            }

            override fun onResponse(
                call: Call<CreditCardsResponse>,
                response: Response<CreditCardsResponse>
            ) {
                swipeRefresh!!.isRefreshing = false
                hideMyProgressBar()

                if (response.isSuccessful) {
                    if (response.body()!!.isValue) {
                        // A non-empty list gets a new CreditCardAdapter with the rv_card_cards row
                        // layout, while an empty one only reveals layNoItem. A false isValue or a
                        // non-2xx response just stops the spinner and shows no message.
                        if (!response.body()!!.data.isEmpty()) {
                            rvRecycle!!.adapter = CreditCardAdapter(mContext, response.body()!!.data,R.layout.rv_card_cards)
                        }
                        else {
                            layNoItem!!.visibility = View.VISIBLE
                        }
                    }
                }
            }

        })
    }
}
