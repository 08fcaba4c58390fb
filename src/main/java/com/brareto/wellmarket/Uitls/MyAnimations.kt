/*
 * Supplies screen transitions and view animations. Each animate method casts the given context to
 * Activity and overrides the pending transition with an enter and exit animation resource pair.
 * This only takes effect when called right after startActivity or finish. The two view helpers
 * load an animation resource, start it on the view, and change the view's visibility from a
 * listener.
 */
package com.brareto.wellmarket.Uitls

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.brareto.wellmarket.R

class MyAnimations {
    companion object {

        /**
         * Passing a non-Activity context, such as an application context, throws
         * ClassCastException at the cast. The same holds for every transition method here.
         */
        fun animateInAndOut(context: Context) {
            (context as Activity).overridePendingTransition(R.anim.animate_in_out_enter, R.anim.animate_in_out_exit)
        }

        fun animateWindmill(context: Context) {
            (context as Activity).overridePendingTransition(R.anim.animate_windmill_enter, R.anim.animate_windmill_exit)
        }

        fun animateDiagonal(context: Context) {
            (context as Activity).overridePendingTransition(R.anim.animate_diagonal_right_enter, R.anim.animate_diagonal_right_exit)
        }

        fun animateSplit(context: Context) {
            (context as Activity).overridePendingTransition(R.anim.animate_split_enter, R.anim.animate_split_exit)
        }

        fun animateCard(context: Context) {
            (context as Activity).overridePendingTransition(R.anim.animate_card_enter, R.anim.animate_card_exit)
        }

        fun animateZoom(context: Context) {
            (context as Activity).overridePendingTransition(R.anim.animate_zoom_enter, R.anim.animate_zoom_exit)

        }

        fun animateSwipeLeft(context: Context) {
            (context as Activity).overridePendingTransition(R.anim.animate_swipe_left_enter, R.anim.animate_swipe_left_exit)

        }

        fun animateSwipeRight(context: Context) {
            (context as Activity).overridePendingTransition(R.anim.animate_swipe_right_enter, R.anim.animate_swipe_right_exit)
        }

        fun animateSlideLeft(context: Context) {
            (context as Activity).overridePendingTransition(R.anim.animate_slide_left_enter, R.anim.animate_slide_left_exit)
        }

        /**
         * Unlike its neighbours, this uses the slide-in-left and slide-out-right resources instead
         * of an enter/exit pair named after the method.
         */
        fun animateSlideRight(context: Context) {
            (context as Activity).overridePendingTransition(R.anim.animate_slide_in_left, R.anim.animate_slide_out_right)
        }

        fun animateSlideDown(context: Context) {
            (context as Activity).overridePendingTransition(R.anim.animate_slide_down_enter, R.anim.animate_slide_down_exit)
        }

        fun animateSlideUp(context: Context) {
            (context as Activity).overridePendingTransition(R.anim.animate_slide_up_enter, R.anim.animate_slide_up_exit)

        }

        fun animateFade(context: Context) {
            (context as Activity).overridePendingTransition(R.anim.animate_fade_enter, R.anim.animate_fade_exit)
        }

        /**
         * The view stays visible while the animation runs and becomes GONE only in onAnimationEnd.
         * The hiding motion is therefore seen before the view leaves the layout.
         */
        fun hideViewWithAnimation(context: Context, view: View, anim: Int) {
            val slideUpAnimation = AnimationUtils.loadAnimation(context, anim)
            view.startAnimation(slideUpAnimation)
            slideUpAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    view.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }

        /**
         * Visibility is switched to VISIBLE when the animation starts rather than when it ends,
         * the reverse of hideViewWithAnimation. The anim argument is a view animation resource id.
         */
        fun openViewWithAnimation(context: Context, view: View, anim: Int) {
            val slideUpAnimation = AnimationUtils.loadAnimation(context, anim)
            view.startAnimation(slideUpAnimation)
            slideUpAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    view.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animation?) {}

                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }
    }

}
