/*
 * Lets the user pick one of three sort options and returns the choice to the caller. Each option
 * click stores a key string in typeFilter and swaps drawables so that only the clicked image looks
 * selected. Confirming puts typeFilter into the "filterType" extra, sets RESULT_OK and closes the
 * screen. Only the last click before confirming counts.
 */
package com.brareto.wellmarket.ui.activities

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.MyAnimations
import kotlinx.android.synthetic.main.activity_filter.*

class FilterActivity : ParentActivity() {

    // Stays empty until an option is tapped, so confirming without a choice still returns
    // RESULT_OK with an empty filterType.
    var typeFilter: String = ""

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun initializeComponents() {
        setTitle(getString(R.string.filter_show))

        lowestPrice.setOnClickListener {
            typeFilter = "low_price"
            selectFilter(lowestPrice, highestPrice, highRate)
        }

        highestPrice.setOnClickListener {
            typeFilter = "high_price"
            selectFilter(highestPrice, lowestPrice, highRate)
        }

        highRate.setOnClickListener {
            typeFilter = "rate"
            selectFilter(highRate, highestPrice, lowestPrice)
        }

        confirmFilter.setOnClickListener {
            val intent = Intent().apply {
                // The caller reads the choice under this key. The values are "low_price",
                // "high_price" or "rate".
                putExtra("filterType", typeFilter)
            }
            setResult(Activity.RESULT_OK, intent)
            MyAnimations.animateSlideDown(mContext)
            finish()
        }
    }

    // Argument order matters: the first image gets the on drawable and the other two get the off
    // drawable. For example, selectFilter(highRate, highestPrice, lowestPrice) marks only
    // highRate.
    private fun selectFilter(
        imageSelected: ImageView,
        image2: ImageView,
        image3: ImageView,
    ) {
        imageSelected.setImageResource(R.drawable.radioonbutton)
        image2.setImageResource(R.drawable.radiooffbutton)
        image3.setImageResource(R.drawable.radiooffbutton)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_filter
    }

    override fun isRecycle(): Boolean {
        return false
    }

}
