/*
 * Supplies ViewPager pages that each show one image, loaded with Glide from the string at that
 * position, and also defines a depth-style page transformer. instantiateItem inflates a page, adds
 * it to the pager and returns the view itself as the page key. isViewFromObject matches that key
 * by equality, and destroyItem removes the same view.
 */
package com.brareto.wellmarket.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.brareto.wellmarket.R
import com.bumptech.glide.Glide

class SliderAdapter(val context: Context , private val images: List<String>) :
    PagerAdapter() {
    private lateinit var inflater: LayoutInflater

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view == o
    }

    override fun getCount(): Int {
        return images.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The page is inflated with no parent and then added at index 0 of the pager.
        val mView: View = inflater.inflate(R.layout.card_slider_images, null)
         val shipImage: ImageView = mView.findViewById(R.id.shipImageSlider)

        Glide.with(context).load(images[position]).into(shipImage)

        (container as ViewPager).addView(mView, 0)
        return mView
    }

    override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
        (container as ViewPager).removeView(o as View?)
    }

    /**
     * Pages at or left of center keep normal size and opacity. A page coming in from the right
     * fades and shrinks, and its negative translation cancels the normal slide so it appears to
     * sit behind.
     */
    class DepthPageTransformer : ViewPager.PageTransformer {
        override fun transformPage(page: View, position: Float) {
            val pageWidth: Int = page.width
            if (position < -1f) { // [-Infinity,-1)
                page.alpha = 0f
            } else if (position <= 0) { // [-1,0]
                page.alpha = 1f
                page.translationX = 0f
                page.scaleX = 1f
                page.scaleY = 1f
            } else if (position <= 1) { // (0,1]
                page.alpha = 1f - position
                page.translationX = pageWidth * -position
                // For example, at position 0.5 the scale is 0.875, alpha is 0.5 and translationX
                // is minus half the page width.
                val scaleFactor = (0.75f + (1 - Math.abs(position)) * 0.25f)
                page.scaleX = scaleFactor
                page.scaleY = scaleFactor
            } else { // (1,+Infinity]
                page.alpha = 0f
            }
        }
    }
}
