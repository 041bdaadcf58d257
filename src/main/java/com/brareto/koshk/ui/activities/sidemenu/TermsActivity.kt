/*
 * Shows the terms text. On start it requests the terms in the current app language and renders the
 * returned HTML markup into txt_terms. If the network call fails, it goes to
 * CommonUtil.handleException. If isValue is false, the text view is left as the layout set it,
 * with no message.
 */
package com.brareto.koshk.ui.activities.sidemenu

import android.text.Html
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.TermsResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.MyAnimations
import kotlinx.android.synthetic.main.activity_terms.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TermsActivity : ParentActivity() {

    /**
     * Finishes first, then plays the slide-down animation used by the other side-menu screens.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun initializeComponents() {
        // The title is left blank, so only the terms text identifies the screen.
        setTitle("")
        // Hidden in both callbacks, so the bar never stays up after a reply or failure.
        showMyProgressBar()
        RetroWeb.getClient.terms(mLanguagePrefManager.appLanguage!!)
            .enqueue(object : Callback<TermsResponse> {
                override fun onFailure(call: Call<TermsResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext,t)
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<TermsResponse>,
                    response: Response<TermsResponse>
                ) {
                    hideMyProgressBar()
                    if (response.isSuccessful){
                        if (response.body()!!.isValue)
                            // Html.fromHtml turns the server's markup into styled text, so tags
                            // show as formatting rather than raw text.
                            txt_terms.text = Html.fromHtml(response.body()?.data?.agreaments.toString())
                    }
                }

            })
    }

    override fun isRecycle(): Boolean {
         return false
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_terms
    }

}
