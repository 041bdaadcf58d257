/*
 * Shows the phone number passed in the launching intent and lets the user submit a confirmation
 * code or ask for a new one. Submitting checks the code field, then sends the code with the bearer
 * token and app language. An accepted reply stores the returned user data, marks the user logged
 * in and closes the screen. A resend request posts the shown phone number, and a reply status of
 * "not_active" starts a one-minute countdown that keeps the resend link disabled. The timer is
 * kept in a field so onDestroy can cancel it.
 */
package com.brareto.koshk.ui.activities

import android.os.CountDownTimer
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.ResendCodeResponse
import com.brareto.koshk.Model.SignUpResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.Validation
import kotlinx.android.synthetic.main.activity_validation_code.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ValidationCodeActivity : ParentActivity() {
    /**
     * Null until the first resend reply with status "not_active"; kept so onDestroy can stop a
     * countdown that is still running.
     */
    var counter: CountDownTimer? = null
    override fun initializeComponents() {
        text_phone!!.text = intent.getStringExtra("phone")
        btn_send!!.setOnClickListener {validAndSendRequest() }
        text_resend.setOnClickListener {
            resendCode()
        }
        back!!.setOnClickListener { onBackPressed() }
    }
    override fun getLayoutResource(): Int {
         return R.layout.activity_validation_code
         }

    override fun isRecycle(): Boolean {
               return false
                  }
    override fun onDestroy() {
        super.onDestroy()
        counter?.cancel()
    }
    private fun validAndSendRequest() {
        // Returns without sending a request when checkEditTextError reports an error for the code
        // field, which is given the required-field message.
        if (Validation.checkEditTextError(et_confirm, fieldCode, getString(R.string.required))) return
        showMyProgressBar()
        // The stored token is prefixed with Constant.bearer, and the !! throws if no app language
        // is stored.
        RetroWeb.getClient.confirmPhone(Constant.bearer+mSharedPrefManager.token,mLanguagePrefManager.appLanguage!!,et_confirm.text.toString())
            .enqueue(object : Callback<SignUpResponse> {
                override fun onResponse(
                    call: Call<SignUpResponse>,
                    response: Response<SignUpResponse>
                ) {
                    hideMyProgressBar()
                    if (response.isSuccessful) {
                        // A successful HTTP reply can still reject the code: when isValue is
                        // false, the server's msg appears in a red snackbar and the user stays on
                        // this screen.
                        if (response.body()!!.isValue) {
                            mSharedPrefManager.userData = response.body()!!.data
                            mSharedPrefManager.loginStatus = true
                            finish()
                        } else {
                            CommonUtil.showSnackBar(mContext, mView, response.body()!!.msg!!, R.color.colorRed)
                        }
                    } else {
                        // A non-2xx reply shows a generic connection error and never reads the
                        // body.
                        CommonUtil.showSnackBar(
                            mContext,
                            mView,
                            getString(R.string.connection_error),
                            R.color.colorRed)
                    }
                }

                override fun onFailure(call: Call<SignUpResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext,t)
                    t.printStackTrace()
                }
            })
    }
    private fun resendCode() {
        showMyProgressBar()
        RetroWeb.getClient.resendCode(mLanguagePrefManager.appLanguage!!,text_phone!!.text.toString()).enqueue(object : Callback<ResendCodeResponse> {
            override fun onFailure(call: Call<ResendCodeResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext,t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<ResendCodeResponse>, response: Response<ResendCodeResponse>) {
                hideMyProgressBar()
                if (response.isSuccessful){
                    // Only the "not_active" status starts the countdown; any other status, or an
                    // unsuccessful reply, just hides the progress bar with no message.
                    if (response.body()!!.status.equals("not_active")){
                        initCounter()
                    }
                }
            }

        })
    }

    ///////////////////////////////////////////////////// ************************** Resend Activation Code
    fun initCounter() {
        text_resend!!.isEnabled = false
        text_resend.setTextColor(resources.getColor(R.color.colorPrimary))
         // Runs for 60000 ms with a tick every 1000 ms, so the label shows the whole seconds left,
         // counting down from about 60.
         counter = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                text_counter!!.text =
                    getString(R.string.you_can_resend_code_after) + ": " + millisUntilFinished / 1000 + " " + getString(
                        R.string.sec
                    )
            }

            // Clears the countdown label and restores the link's colour and clickability, so a new
            // resend is possible.
            override fun onFinish() {
                text_counter!!.text = ""
                text_resend.setTextColor(resources.getColor(R.color.colorPrimaryDark))
                text_resend!!.isEnabled = true
            }
        }.start()
    }
}
