/*
 * Shows the splash layout for 1.5 seconds and then opens LocationActivity when a non-empty city
 * name is saved, or SelectLanguage otherwise. It finishes itself so that Back does not return to
 * it. refreshToken covers a logged-in user: with network it renews the stored token before going
 * on through startLocation. Without network it goes on directly, and a logged-out user takes the
 * same city-name branch as the timer.
 */
package com.brareto.koshk.ui.activities

import android.content.Intent
import android.os.Handler
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.RefreshResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashActivity : ParentActivity() {


    override fun initializeComponents() {
        MyAnimations.animateDiagonal(this)
        CommonUtil.setStatusBarTrans(window)
        // Handler() posts to the looper of the calling thread, here the main thread; the delay is
        // 1500 ms.
        Handler().postDelayed({
            if (mSharedPrefManager.saveCityName != ""){
                startActivity(Intent(this, LocationActivity::class.java))
            }else{
                startActivity(Intent(this, SelectLanguage::class.java))
            }
            // Removes the splash from the back stack once the next screen has been started.
            finish()
        }, 1500)
    }

    override fun isRecycle(): Boolean {
        return false
    }

    private fun refreshToken() {
        if (mSharedPrefManager.loginStatus){
            if (CommonUtil.isNetworkAvailable(mContext)){
                RetroWeb.getClient.refreshToken(Constant.bearer + mSharedPrefManager.token).enqueue(object :
                    Callback<RefreshResponse> {
                    override fun onResponse(call: Call<RefreshResponse>, response: Response<RefreshResponse>) {
                        if (response.isSuccessful){
                            // Only an accepted response overwrites the stored token; a rejection
                            // or an HTTP error code still moves on through startLocation.
                            if (response.body()!!.isValue){
                                mSharedPrefManager.token = response.body()!!.token
                                startLocation()
                            }else{
                                startLocation()
                            }
                        }else{
                            startLocation()
                        }
                    }
                    override fun onFailure(call: Call<RefreshResponse>, t: Throwable) {
                    }
                })
            }else{
                // With no network available, the token refresh is skipped and the user goes
                // straight to LocationActivity.
                startLocation()
            }
        }else{
            if (mSharedPrefManager.saveCityName != ""){
                startActivity(Intent(this, LocationActivity::class.java))
            }else{
                startActivity(Intent(this, SelectLanguage::class.java))
            }
            finish()
        }
    }

    /**
     * Shared exit for every logged-in branch: it opens LocationActivity and closes the splash.
     */
    private fun startLocation(){
        startActivity(Intent(this, LocationActivity::class.java))
        finish()
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_splash
    }
}
