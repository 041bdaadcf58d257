/*
 * Requests the policy text for the current app language as soon as the screen is set up and shows
 * it in txt_policy. A progress bar is shown before the request and hidden in both callbacks. Only
 * a successful response whose isValue is true changes the view. Any other response leaves the text
 * view as it was, with no message.
 */
package com.brareto.koshk.ui.activities.sidemenu

import android.text.Html

import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.PolicyResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.MyAnimations

import kotlinx.android.synthetic.main.activity_policy.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PolicyActivity : ParentActivity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_policy
    }

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun initializeComponents() {
        // The title is left blank because the screen shows only the fetched policy text.
        setTitle("")
        showMyProgressBar()
        RetroWeb.getClient.policy(mLanguagePrefManager.appLanguage!!).enqueue(object : Callback<PolicyResponse> {
            override fun onFailure(call: Call<PolicyResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }
            override fun onResponse(call: Call<PolicyResponse>, response: Response<PolicyResponse>) {
                hideMyProgressBar()
                if (response.isSuccessful) {
                    if (response.body()!!.isValue) {
                        // The policy string is parsed as HTML, so its markup shows as styled text
                        // rather than literal tags.
                        txt_policy.text = Html.fromHtml(response.body()!!.data.policy)

                    }

                }

            }
        })
    }
    override fun isRecycle(): Boolean {
        return false
    }
}
