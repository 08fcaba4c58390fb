/*
 * Clears every stored shopping item as soon as the screen is set up. It then gives two ways out,
 * the done button and back, and both start MainActivity fresh. finishAffinity closes this activity
 * and the ones below it in the task, so the user cannot navigate back into the earlier screens.
 */
package com.brareto.wellmarket.ui.activities

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.room.ShoppingViewModel
import kotlinx.android.synthetic.main.activity_finish_order.*

class FinishOrderActivity : ParentActivity() {

    private lateinit var shoppingViewModel: ShoppingViewModel

    // super is not called, so back never returns to the previous screen. It always leads to a new
    // MainActivity.
    override fun onBackPressed() {
        startActivity(Intent(mContext, MainActivity::class.java))
        MyAnimations.animateCard(mContext)
        finishAffinity()
    }

    override fun initializeComponents() {
        // Initialize the ShoppingViewModel
        shoppingViewModel = ViewModelProvider(this).get(ShoppingViewModel::class.java)
        // Delete all items
        shoppingViewModel.deleteAll()

        butt_done.setOnClickListener {
            startActivity(Intent(mContext, MainActivity::class.java))
            MyAnimations.animateCard(mContext)
            finishAffinity()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_finish_order
    }

    override fun isRecycle(): Boolean {
        return false
    }
}
