/*
 * Shows the signed-in user's wallet balance. On setup it sets the title and requests the wallet
 * with the bearer token and the stored user id. When the reply's value is "1", it fills the
 * balance label with the returned amount plus the rial suffix. The add-balance button only shows a
 * not-available message. Leaving the screen plays a slide-down animation.
 */
package com.brareto.koshk.ui.activities

import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.WalletResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import kotlinx.android.synthetic.main.activity_wallet.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WalletActivity : ParentActivity() {
    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling, so the slide-down animation applies to the
        // screen's exit.
        MyAnimations.animateSlideDown(mContext)
    }

    override fun initializeComponents() {
        setTitle(getString(R.string.wallet))

        getWalletBalance()


        butt_addBalance.setOnClickListener {
            CommonUtil.showSnackBar(mContext,mView,getString(R.string.not_available),R.color.colorRed)
        }
    }
    private fun getWalletBalance(){
        showMyProgressBar()
        RetroWeb.getClient.getWallet(Constant.bearer+mSharedPrefManager.token,mSharedPrefManager.userData.id.toString()).enqueue(object : Callback<WalletResponse>{
            override fun onFailure(call: Call<WalletResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext,t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<WalletResponse>, response: Response<WalletResponse>) {
                hideMyProgressBar()
                if (response.isSuccessful){
                    // Any other value, or an unsuccessful reply, leaves the balance label
                    // unchanged and shows no message.
                    if (response.body()!!.value == "1"){
                        current_balance.text = response.body()!!.data.toString() + " " + getString(R.string.rial)
                    }
                }
            }

        })
    }
    override fun getLayoutResource(): Int {
        return R.layout.activity_wallet
    }

    override fun isRecycle(): Boolean {
        return false
    }


}
