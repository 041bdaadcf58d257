/*
 * Collects an address and an opinion text and posts them, with the app language, through the
 * shared Retrofit client's myOpinion call. No request is sent on setup; it is sent only when the
 * send button is clicked. The click handler checks both fields before any request, hides the
 * keyboard and shows a progress bar that both callbacks hide again. A response with isValue true
 * toasts the server message and closes the screen. A false isValue or an unsuccessful HTTP status
 * keeps the user here with a red snackbar.
 */
package com.brareto.koshk.ui.activities.sidemenu

import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.BaseResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.Uitls.Validation

import kotlinx.android.synthetic.main.activity_opinion_app.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OpinionAppActivity : ParentActivity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_opinion_app
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The slide-down transition runs after the default back handling, so it replaces the exit
        // animation of the closing screen.
        MyAnimations.animateSlideDown(mContext)
    }

    override fun initializeComponents() {
        setTitle(getString(R.string.opinion))
        sendOpinionAboutApp()
    }

    private fun sendOpinionAboutApp() {
        butt_sendOpinion.setOnClickListener {
            // The address is checked before the opinion. A true result aborts the click, so the
            // second field is only checked once the first passes, and nothing is sent until both
            // pass.
            if (Validation.checkEditTextError(txt_address, getString(R.string.required))) return@setOnClickListener
            if (Validation.checkEditTextError(txt_opinion, getString(R.string.required))) return@setOnClickListener
            CommonUtil.hideKeyboard(mContext)
            showMyProgressBar()
            // The language is force-unwrapped, so a null appLanguage throws here after the
            // progress bar is already showing.
            RetroWeb.getClient.myOpinion(mLanguagePrefManager.appLanguage!!
                    , txt_address.text.toString()
                    , txt_opinion.text.toString())
                    .enqueue(object : Callback<BaseResponse> {
                        override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                            hideMyProgressBar()
                            CommonUtil.handleException(mContext, t)
                            t.printStackTrace()
                        }
                        override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {

                            hideMyProgressBar()
                            if (response.isSuccessful) {
                                // isValue carries the server's own verdict. An HTTP 200 can still
                                // be a rejection, which is shown in the snackbar below.
                                if (response.body()!!.isValue) {
                                    mToaster!!.makeToast(response.body()!!.msg)
                                    finish()
                                } else {
                                    CommonUtil.showSnackBar(mContext, opinionLayout,
                                            response.body()!!.msg!!, R.color.colorRed)
                                }

                            } else {
                                // A non-2xx status never reads the body and shows only the generic
                                // connection error.
                                CommonUtil.showSnackBar(mContext, opinionLayout,
                                        getString(R.string.connection_error), R.color.colorRed)
                            }

                        }
                    })
        }
    }
    override fun isRecycle(): Boolean {
        return false
    }
}
