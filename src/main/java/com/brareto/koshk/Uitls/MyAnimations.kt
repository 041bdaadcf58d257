/*
 * Wraps overridePendingTransition with fixed pairs of animation resources. Each public method only
 * chooses a pair and delegates to animate, so each call must come right after the startActivity or
 * finish call it is meant to decorate.
 */
package com.brareto.koshk.Uitls

import android.app.Activity
import android.content.Context
import com.brareto.koshk.R

/**
 * Screen transitions: each call sets the enter and exit animations of the activity just started or
 * finished.
 */
class MyAnimations {
    companion object {
        /**
         * Casts the context to Activity; an application or service context makes the cast throw
         * ClassCastException.
         */
        private fun animate(context: Context, enter: Int, exit: Int) {
            (context as Activity).overridePendingTransition(enter, exit)
        }

        fun animateFade(context: Context) = animate(context, R.anim.fade_in, R.anim.fade_out)
        fun animateSlideUp(context: Context) = animate(context, R.anim.animate_slide_up_enter, R.anim.fade_out)
        fun animateSlideDown(context: Context) = animate(context, R.anim.enter_from_up, R.anim.fade_out)
        /**
         * animateSlideLeft and animateSwipeLeft pass the same pair, and animateSplit,
         * animateDiagonal and animateCard all pass scale with fade_out.
         */
        fun animateSlideLeft(context: Context) = animate(context, R.anim.animate_swipe_left_enter, R.anim.animate_slide_left_exit)
        fun animateSwipeLeft(context: Context) = animate(context, R.anim.animate_swipe_left_enter, R.anim.animate_slide_left_exit)
        fun animateSwipeRight(context: Context) = animate(context, R.anim.enter_from_right, R.anim.fade_out)
        fun animateSplit(context: Context) = animate(context, R.anim.scale, R.anim.fade_out)
        fun animateDiagonal(context: Context) = animate(context, R.anim.scale, R.anim.fade_out)
        fun animateZoom(context: Context) = animate(context, R.anim.anim_big_to_smal, R.anim.fade_out)
        fun animateCard(context: Context) = animate(context, R.anim.scale, R.anim.fade_out)
    }
}
