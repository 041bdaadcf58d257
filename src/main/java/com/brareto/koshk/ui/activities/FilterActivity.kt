/*
 * Lets the user pick one sort order from three radio-style images and returns it to the caller as
 * an activity result. Each tap stores a key in typeFilter and redraws the images so only the
 * tapped one shows as on. Confirming returns the key under the "filterType" extra with RESULT_OK.
 */
package com.brareto.koshk.ui.activities

import android.content.Intent
import android.widget.ImageView
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.MyAnimations
import kotlinx.android.synthetic.main.activity_filter.*

class FilterActivity : ParentActivity() {
    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun initializeComponents() {
        title = getString(R.string.filter_show)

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
            val intent = Intent()
            // Holds the last option tapped, so repeated taps simply overwrite the key.
            intent.putExtra("filterType", typeFilter)
            setResult(RESULT_OK, intent)
            MyAnimations.animateSlideDown(mContext)
            finish()
        }
    }

    // Stays "" until an option is tapped, and that value is returned if the user confirms without
    // choosing.
    var typeFilter = ""
    // The first image is drawn as on and the other two as off, so callers pass the other two
    // options in either order.
    private fun selectFilter(imageSelected: ImageView, image2: ImageView, image3: ImageView) {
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
