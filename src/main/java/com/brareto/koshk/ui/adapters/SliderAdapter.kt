/*
 * Pages through a list of image strings, inflating one card_slider_images view per page and
 * loading its string into the ImageView with Glide. The page object handed to the ViewPager is the
 * view itself, so isViewFromObject compares the two directly and destroyItem removes that same
 * view. DepthPageTransformer is a separate page animation that a ViewPager can install.
 */
package com.brareto.koshk.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.brareto.koshk.R
import com.bumptech.glide.Glide

import kotlin.math.abs

class SliderAdapter(val context: Context, private val images: List<String>) : PagerAdapter() {

    /**
     * Set from the system service on every instantiateItem call, before it is used.
     */
    private lateinit var inflater: LayoutInflater

    class DepthPageTransformer : ViewPager.PageTransformer {

        override fun transformPage(page: View, position: Float) {
            page.apply {
                val pageWidth = width
                when {
                    // Pages fully off-screen on either side are hidden.
                    position < -1 -> {
                        alpha = 0F
                    }
                    position <= 0 -> {
                        alpha = 1F
                        translationX = 0F
                        scaleX = 1F
                        scaleY = 1F
                    }
                    // For 0 < position ≤ 1 the page is held in place by translating against the
                    // swipe while it fades and shrinks toward 0.75: at 0.5, alpha is 0.5,
                    // translationX is -0.5 × width and scale is 0.875.
                    position <= 1 -> {
                        alpha = 1 - position
                        translationX = pageWidth * -position
                        val scaleFactor = (0.75F + (1 - abs(position)) * (1F - 0.75F))
                        scaleX = scaleFactor
                        scaleY = scaleFactor
                    }
                    else -> {
                        alpha = 0F
                    }
                }
            }
        }
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view == o
    }

    override fun getCount(): Int = images.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.card_slider_images, null)
        val img: ImageView = view.findViewById<ImageView>(R.id.shipImageSlider)
        Glide.with(context).load(images[position]).into(img)
        (container as ViewPager).addView(view, 0)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
        (container as ViewPager).removeView(o as View)
    }
}
