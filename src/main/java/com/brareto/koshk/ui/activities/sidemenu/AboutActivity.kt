/*
 * Shows an "about" text fetched from the server in the current app language. A progress bar is
 * shown before the request starts and is hidden in both the success and the failure callbacks. A
 * successful response whose isValue flag is set has its HTML rendered into txt_about, and failures
 * are passed to CommonUtil.handleException. Pressing back runs the default handling and then a
 * slide-down animation.
 */
package com.brareto.koshk.ui.activities.sidemenu

import android.text.Html
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.AboutResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.MyAnimations
import kotlinx.android.synthetic.main.activity_about.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AboutActivity : ParentActivity() {
    override fun getLayoutResource(): Int =
        R.layout.activity_about

    override fun initializeComponents() {
        // An empty title leaves the activity's title blank.
        title = ""
        showMyProgressBar()
        RetroWeb.getClient.about(mLanguagePrefManager.appLanguage!!).enqueue(object : Callback<AboutResponse> {
            override fun onResponse(call: Call<AboutResponse>, response: Response<AboutResponse>) {
                hideMyProgressBar()
                if (response.isSuccessful) {
                    // If the call is unsuccessful or isValue is false, only the progress bar is
                    // hidden, and txt_about keeps its previous content.
                    if (response.body()!!.isValue) {
                        txt_about.setText(Html.fromHtml(response.body()!!.data.about))
                    }
                }
            }

            override fun onFailure(call: Call<AboutResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The animation runs after super.onBackPressed() has begun finishing the activity.
        MyAnimations.animateSlideDown(mContext)
    }


    override fun isRecycle(): Boolean =
        false
}
