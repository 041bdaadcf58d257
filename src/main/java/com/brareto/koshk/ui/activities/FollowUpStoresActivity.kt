/*
 * Shows one store's profile and its reviews, and lets a logged-in user follow or unfollow the
 * store, rate it, or re-sort the reviews. initializeComponents reads storeId from the launching
 * intent, and every onResume fetches the seller and reviews with the current filter. onPause sets
 * reload so that later fetches skip the progress bar. The follow button's label is both display
 * and state: followStore chooses the new label and count change from it. The sort dialog writes
 * filter, and its confirm button refetches the reviews.
 */
package com.brareto.koshk.ui.activities

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.BaseResponse
import com.brareto.koshk.Model.SellerReviewsResponse
import com.brareto.koshk.Model.SellersModel
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.adapters.ReviewsAdapter
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_follow_up_stores.*
import kotlinx.android.synthetic.main.card_dialog_filter.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FollowUpStoresActivity : ParentActivity() {
    lateinit var reviewsAdapter: ReviewsAdapter
    /**
     * Stays 0 when the intent carries no "storeId" extra, and that 0 is still sent to the server.
     */
    var storeId: Int = 0
    /**
     * Null until the sort dialog is opened, so the first fetch sends no filter type.
     */
    var filter: String? = null
    var sellersModel: SellersModel? = null
    /**
     * Set by onPause and never cleared, so only fetches made before the first pause show the
     * progress bar.
     */
    var reload: Boolean = false

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_follow_up_stores
    }

    override fun onResume() {
        super.onResume()
        // Runs on first display and again on every return, for example from RateStoreActivity or
        // LoginActivity, so a new rating or login is reflected.
        getSellerReviews(storeId, filter)
    }

    override fun onPause() {
        super.onPause()
        reload = true
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun initializeComponents() {
        //get Clicked Item Information
        setTitle(getString(R.string.followers))
        storeId = intent!!.getIntExtra("storeId", 0)
        rv_reviews.layoutManager = LinearLayoutManager(mContext)
        iconsActions()

    }

    private fun iconsActions() {

        rate_store.setOnClickListener {
            // Rating and following both require a login; otherwise the login screen opens with a
            // toast.
            if (mSharedPrefManager!!.loginStatus) {
                val intent = Intent(mContext, RateStoreActivity::class.java)
                intent.putExtra("storeId", storeId)
                // Uses the seller loaded by the latest getSellerReviews response; before one has
                // loaded the rate screen opens without the store's name.
                intent.putExtra("name", sellersModel?.name)
                intent.putExtra("from", "store")
                startActivity(intent)
                MyAnimations.animateSlideUp(mContext)
            } else {
                startActivity(Intent(mContext, LoginActivity::class.java))
                CommonUtil.makeToast(mContext, getString(R.string.register_first))
            }
        }

        butt_follow.setOnClickListener {
            if (mSharedPrefManager!!.loginStatus) {
                followStore()
            } else {
                startActivity(Intent(mContext, LoginActivity::class.java))
                CommonUtil.makeToast(mContext, getString(R.string.register_first))
            }
        }


        imageSortReviews.setOnClickListener {
            sortReviews()
        }
    }


    /**
     * Fills the header from the returned seller and rebuilds the reviews list; hideMyProgressBar
     * runs on every callback, whether or not the bar was shown.
     */
    private fun getSellerReviews(id: Int, filterType: String?) {
        if (!reload) {
            showMyProgressBar()
        }
        RetroWeb.getClient
            .sellerReviews(
                Constant.bearer + mSharedPrefManager!!.token,
                mLanguagePrefManager.appLanguage!!,
                id,
                null,
                filterType
            )
            .enqueue(object : Callback<SellerReviewsResponse> {
                override fun onFailure(call: Call<SellerReviewsResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<SellerReviewsResponse>,
                    response: Response<SellerReviewsResponse>
                ) {
                    hideMyProgressBar()

                    if (response.isSuccessful) {
                        // A successful HTTP response whose isValue is false changes nothing on
                        // screen.
                        if (response.body()!!.isValue) {
                            sellersModel = response.body()!!.data.seller
                            txt_productName.text = sellersModel!!.name

                            //Image
                            Glide.with(mContext).load(sellersModel!!.image).into(image_shop)
                            rate_shop.rating = sellersModel!!.rate.toFloat()
                            txt_shopDisc.text = sellersModel!!.desc
                            txt_followerNum.text = sellersModel!!.follows

                            // Only followedByMe == 0 shows "follow"; any other value shows
                            // "follower". followStore later reads this label to decide which way
                            // to toggle.
                            if (sellersModel!!.followedByMe == 0) {
                                butt_follow.text = getString(R.string.follow)
                            } else {
                                butt_follow.text = getString(R.string.follower)
                            }



                            // Rate is shown as a fraction of five; a rate of 4 gives "(4 / 5 )".
                            txt_distance.text = "(" + sellersModel!!.rate + " / 5 )"

                            // A new adapter is built for each non-empty result; the list and its
                            // section are only ever made visible here, never hidden.
                            if (!response.body()!!.data.reviews.isEmpty()) {
                                layout_reviews.visibility = View.VISIBLE
                                rv_reviews.visibility = View.VISIBLE
                                //Fill Reviews Data
                                reviewsAdapter =
                                    ReviewsAdapter(
                                        this@FollowUpStoresActivity.mContext,
                                        response.body()!!.data.reviews,
                                        1
                                    )
                                rv_reviews.adapter = reviewsAdapter

                            }
                        }
                    }
                }
            })

    }

    /**
     * The request carries only storeId. On success, the current label decides the local update:
     * "follow" becomes "follower" with the count raised by one, and any other label becomes
     * "follow" with the count lowered.
     */
    private fun followStore() {
        RetroWeb.getClient
            .followStore(
                Constant.bearer + mSharedPrefManager!!.token,
                mLanguagePrefManager.appLanguage!!,
                storeId
            )
            .enqueue(object : Callback<BaseResponse> {
                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
                    if (response.isSuccessful) {

                        if (response.body()!!.isValue) {
                            if (butt_follow.text == getString(R.string.follow)) {
                                butt_follow.text = getString(R.string.follower)
                                txt_followerNum.text =
                                    (txt_followerNum.text.toString().toInt() + 1).toString()
                                CommonUtil.showSnackBar(
                                    mContext,
                                    mView,
                                    getString(R.string.edit_saved),
                                    R.color.colorGreen
                                )

                            } else {
                                butt_follow.text = getString(R.string.follow)
                                txt_followerNum.text =
                                    (txt_followerNum.text.toString().toInt() - 1).toString()
                            }
                        }
                    } else {
                        // Only a failed HTTP status shows the red error; an isValue of false
                        // leaves the button and count unchanged.
                        CommonUtil.showSnackBar(
                            mContext,
                            mView,
                            getString(R.string.connection_error),
                            R.color.colorRed
                        )
                    }
                }
            })

    }


    /**
     * Resets filter to "newest" on every open. Confirming without a choice therefore sorts by
     * newest, and closing the dialog still leaves "newest" for the next onResume fetch.
     */
    private fun sortReviews() {
        filter = "newest"

        val dialog = Dialog(this)
        dialog.setContentView(R.layout.card_dialog_filter)
        dialog.setCancelable(true)
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimationScale
        // The dialog spans the full screen width and is only as tall as its content.
        dialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.show()

        dialog.newest.setOnClickListener {
            filter = "newest"

            // Each option marks its own check image and hides the other two: newest uses image1,
            // highRate image2 and lowRate image3.
            filterShow(dialog.image1, dialog.image2, dialog.image3)
        }
        dialog.highRate.setOnClickListener {
            filter = "high_rate"

            filterShow(dialog.image2, dialog.image1, dialog.image3)
        }
        dialog.lowRate.setOnClickListener {
            filter = "low_rate"

            filterShow(dialog.image3, dialog.image2, dialog.image1)

        }
        dialog.image_close.setOnClickListener {
            dialog.cancel()
        }

        // Refetches with the chosen filter; the progress bar appears only if the activity has not
        // yet been paused.
        dialog.btn_confirm.setOnClickListener {
            dialog.cancel()
            //call Api Sort
            getSellerReviews(storeId, filter)
        }
    }

    private fun filterShow(showImage: ImageView, hide1: ImageView, hide2: ImageView) {
        showImage.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the hidden images' space, so the options do not shift
        // when the selection changes.
        hide1.visibility = View.INVISIBLE
        hide2.visibility = View.INVISIBLE
    }

}
