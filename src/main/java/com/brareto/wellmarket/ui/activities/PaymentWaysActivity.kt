/*
 * Menu screen for picking a payment way: one button opens the cards screen and the other opens the
 * wallet screen, each with a slide-up transition.
 */
package com.brareto.wellmarket.ui.activities

import android.content.Intent
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.MyAnimations
import kotlinx.android.synthetic.main.activity_payment_ways.*

class PaymentWaysActivity : ParentActivity() {

    override fun onBackPressed() {
        super.onBackPressed()
        // Sliding down on back mirrors the slide-up used when screens open from this menu.
        MyAnimations.animateSlideDown(mContext)
    }

    override fun getLayoutResource() = R.layout.activity_payment_ways
    override fun isRecycle() = false

    override fun initializeComponents() {
        title = getString(R.string.payment_way)
        butt_cards.setOnClickListener {
            startActivity(Intent(mContext, CardsActivity::class.java))
            MyAnimations.animateSlideUp(mContext)
        }
        butt_wallet.setOnClickListener {
            startActivity(Intent(mContext, WalletActivity::class.java))
            MyAnimations.animateSlideUp(mContext)
        }
    }
}
