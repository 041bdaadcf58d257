/*
 * Shows the FAQ list. On setup it sets the title, gives rvRecycle a vertical LinearLayoutManager,
 * shows the progress bar and requests the FAQs for the app language. The callback hides the bar
 * and binds the returned data to a FaqsAdapter, but only when the response succeeds and its
 * isValue flag is set. Back navigation plays the slide-down animation.
 */
package com.brareto.koshk.ui.activities.sidemenu

import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.FaqsResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.adapters.FaqsAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommonQuesActivity : ParentActivity() {


private lateinit var faqAdapter: FaqsAdapter
    override fun initializeComponents() {
        setTitle(getString(R.string.faqs))
        rvRecycle!!.layoutManager = LinearLayoutManager(this )
        showMyProgressBar()
        // The request runs asynchronously, so the list has no adapter until onResponse runs. A
        // failed HTTP status or isValue false leaves the list empty and shows no message.
        val call = RetroWeb.getClient.getFaqs(mLanguagePrefManager.appLanguage!!)
        call.enqueue(object : Callback<FaqsResponse>{
            override fun onFailure(call: Call<FaqsResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<FaqsResponse>, response: Response<FaqsResponse>) {
                hideMyProgressBar()
                if (response.isSuccessful){
                    if (response.body()!!.isValue){
                        faqAdapter = FaqsAdapter(mContext, response.body()!!.data, R.layout.rv_card_common_questions)
                        rvRecycle!!.adapter = faqAdapter
                    }
                }
            }

        })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_common_ques
    }

    override fun isRecycle(): Boolean {
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }
}
