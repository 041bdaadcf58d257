/*
 * Loads the reviews of one product and lets the user re-sort them through a filter dialog. The
 * product id comes from the launching intent, and the first request is sent with no filter. The
 * `filter` field is shared state: the dialog's option rows write to it, and both the confirm
 * button and the swipe-to-refresh gesture read it when they request the list again. Each reply
 * that succeeds replaces the list's adapter.
 */
package com.brareto.koshk.ui.activities

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.ProductReviewsResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.ui.adapters.ReviewsAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductReviewsActivity : ParentActivity() {

    override fun getLayoutResource(): Int =
        R.layout.activity_product_reviews
    override fun isRecycle(): Boolean =
        true

    /**
     * Read from the "productId" extra, or 0 if that extra is absent; the first load and every
     * reload use this value.
     */
    var productId:Int = 0
    /**
     * Starts empty. Only the filter icon and the dialog rows change it; the first load passes null
     * instead of this field.
     */
    var filter = ""

    override fun initializeComponents() {
        productId = intent.getIntExtra("productId", 0)
        title = getString(R.string.reviews)
        findViewById<ImageView>(R.id.image_filter).visibility = View.VISIBLE
        // rvRecycle and swipeRefresh come from ParentActivity and are dereferenced with !!
        // throughout, so they must already exist here.
        rvRecycle!!.layoutManager = LinearLayoutManager(mContext)
        getProductReviews(productId, null)


        // A refresh reuses whatever filter was last picked, even if the dialog was closed without
        // confirming.
        swipeRefresh!!.setOnRefreshListener {
            getProductReviews(productId, filter)
        }

        findViewById<ImageView>(R.id.image_filter).setOnClickListener {
            // Resets the choice to "newest" each time the dialog opens, so confirming without
            // tapping a row sends "newest".
            filter = "newest"
            sortReviews()
        }
    }


    private  fun sortReviews() {

        val dialog = Dialog(this)
        dialog.setContentView(R.layout.card_dialog_filter)
        dialog.setCancelable(true)
        val window: Window = dialog.window!!
        window.attributes.windowAnimations = R.style.DialogAnimationScale
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()


        dialog.findViewById<RelativeLayout>(R.id.newest).setOnClickListener {
            filter = "newest"

            // The first argument is the check mark that becomes visible: image1 belongs to newest,
            // image2 to high_rate and image3 to low_rate.
            filterShow(dialog.findViewById(R.id.image1),
                dialog.findViewById(R.id.image2),
                dialog.findViewById(R.id.image3)
            )

        }

        dialog.findViewById<RelativeLayout>(R.id.highRate).setOnClickListener {
            filter = "high_rate"

            filterShow(dialog.findViewById(R.id.image2),
                dialog.findViewById(R.id.image1),
                dialog.findViewById(R.id.image3)
            )

        }

        dialog.findViewById<RelativeLayout>(R.id.lowRate).setOnClickListener {
            filter = "low_rate"


            filterShow(dialog.findViewById(R.id.image3),
                dialog.findViewById(R.id.image2),
                dialog.findViewById(R.id.image1)
            )
        }

        // Closes without reloading, but the filter keeps the last row tapped.
        dialog.findViewById<ImageView>(R.id.image_close).setOnClickListener {
            dialog.cancel()
        }

        dialog.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            dialog.cancel()
            // The dialog is dismissed first, then the list is fetched again with the chosen
            // filter.
            getProductReviews(productId, filter)

        }
    }

    // Shows the check mark of the selected option and hides the other two
    private fun filterShow(img1:ImageView,img2:ImageView,img3:ImageView){
        img1.visibility = View.VISIBLE
        img2.visibility = View.INVISIBLE
        img3.visibility = View.INVISIBLE

    }

    private fun getProductReviews(productId:Int,filterType:String?) {
        // Both callbacks turn the spinner off, so it never stays on after a reply or a failure.
        swipeRefresh!!.isRefreshing = true
        RetroWeb.getClient.productReviews(
            Constant.bearer+mSharedPrefManager.token, mLanguagePrefManager.appLanguage!!,
            productId,
            null, filterType
        ).enqueue(object : Callback<ProductReviewsResponse> {
            override fun onFailure(call: Call<ProductReviewsResponse>, t: Throwable) {
                swipeRefresh!!.isRefreshing = false
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<ProductReviewsResponse>,
                response: Response<ProductReviewsResponse>
            ) {
                swipeRefresh!!.isRefreshing = false
                if (response.isSuccessful) {

                    // When isValue is false or the HTTP call fails, the adapter is left alone and
                    // the previous list stays on screen.
                    if (response.body()!!.isValue) {
                        rvRecycle!!.adapter = ReviewsAdapter(mContext, response.body()!!.data, 1)
                    }
                }
            }
        })
    }
}
