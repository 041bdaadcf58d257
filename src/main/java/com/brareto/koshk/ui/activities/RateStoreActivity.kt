/*
 * Sends a star rating and a written opinion for either a store or a product, then closes on
 * success. The "from" extra picks the target once at startup: "store" reads a store id, and any
 * other value reads a product id. The send button then calls the matching request method. Both
 * methods do nothing unless the user is logged in. Both handle the reply the same way: on success
 * they show a toast and finish, when the server rejects the review they show its message, and on
 * an HTTP error they show a generic connection message.
 */
package com.brareto.koshk.ui.activities

import android.util.Log

import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.BaseResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.Uitls.Validation
import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_rate_store.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RateStoreActivity : ParentActivity() {

    override fun getLayoutResource(): Int =
        R.layout.activity_rate_store
    override fun isRecycle(): Boolean =
        false

    /**
     * Runs the default back handling and then the slide-down animation; leaving through finish()
     * after a successful send skips this animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    var productId = 0
    var storeId = 0
    /**
     * Decides the flow: exactly "store" selects the store request, and every other value selects
     * the product request.
     */
    var from = ""

    override fun initializeComponents() {
        title = intent.getStringExtra("name")
        from = intent.getStringExtra("from")
        // Only one of the two ids is filled; the other stays 0.
        if (from == "store"){
            storeId = intent!!.getIntExtra("storeId",0)
        }else{
            productId = intent!!.getIntExtra("product",0)
        }
        Log.e("From",from)

        // The header shows the signed-in user's avatar and name from the saved user data.
        Glide.with(mContext).load(mSharedPrefManager.userData.avatar).into(image_user)
        txt_userName.text = mSharedPrefManager.userData.name




        butt_sendReview.setOnClickListener {
            // Reads the same flag that chose which id to load, so the request always matches the
            // id that was filled in.
            if (from =="store")
                reviewStore()

            else
                reviewProduct()

        }
    }


    private fun reviewStore() {
        // When the user is not logged in, tapping send does nothing and shows no message.
        if (mSharedPrefManager.loginStatus) {
            showMyProgressBar()
            // Unlike the product flow, the opinion text is not checked, and the rating is sent
            // exactly as the rating bar returns it.
            RetroWeb.getClient.reviewStore(
                Constant.bearer + mSharedPrefManager.token,
                mLanguagePrefManager.appLanguage!!,
                rate_store.rating,
                storeId,
                txt_opinion.text.toString()
            )
                .enqueue(object : Callback<BaseResponse> {
                    // A failed call clears the progress bar and passes the throwable to
                    // handleException.
                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        hideMyProgressBar()
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                    }

                    override fun onResponse(
                        call: Call<BaseResponse>,
                        response: Response<BaseResponse>
                    ) {
                        hideMyProgressBar()

                        if (response.isSuccessful) {
                            // isValue true means the review was accepted: a toast is shown and the
                            // screen closes.
                            if (response.body()!!.isValue) {
                                CommonUtil.makeToast(mContext,getString(R.string.evaluate_success))
                                finish()

                            } else {
                                // The server's own message is shown in red; the !! on msg assumes
                                // the server always sends a message when it rejects a review.
                                CommonUtil.showSnackBar(
                                    mContext,
                                    mView,
                                    response.body()!!.msg!!,
                                    R.color.colorRed
                                )

                            }
                        } else {
                            // A non-2xx reply shows a generic connection error instead of any text
                            // from the server.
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
    }
    private fun reviewProduct() {
        if (mSharedPrefManager.loginStatus) {
            // The opinion is required here: if the check reports an error, the method returns
            // before showing progress or sending anything.
            if (Validation.checkEditTextError(txt_opinion, getString(R.string.required))) return
            showMyProgressBar()
            // The product endpoint takes the rating as a Double, so the bar's value is converted
            // first.
            RetroWeb.getClient.reviewProduct(
                Constant.bearer + mSharedPrefManager.token,
                mLanguagePrefManager.appLanguage!!,
                rate_store.rating.toDouble(),
                productId,
                txt_opinion.text.toString()
            )
                .enqueue(object : Callback<BaseResponse> {
                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        hideMyProgressBar()
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                    }

                    override fun onResponse(
                        call: Call<BaseResponse>,
                        response: Response<BaseResponse>
                    ) {
                        hideMyProgressBar()

                        if (response.isSuccessful) {
                            // Success and rejection are handled the same way as in reviewStore.
                            if (response.body()!!.isValue) {
                                CommonUtil.makeToast(mContext,getString(R.string.evaluate_success))
                                finish()

                            } else {
                                CommonUtil.showSnackBar(
                                    mContext,
                                    mView,
                                    response.body()!!.msg!!,
                                    R.color.colorRed
                                )

                            }
                        } else {
                            // A non-2xx reply shows the generic connection error, as in the store
                            // flow.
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
    }


}
