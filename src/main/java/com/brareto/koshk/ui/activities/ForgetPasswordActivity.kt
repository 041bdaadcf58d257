/*
 * Starts the phone-verification step for either a password reset or a phone-number change,
 * depending on whether the user is logged in. initializeComponents sets up the transitions and the
 * button, whose click reads mSharedPrefManager.loginStatus to pick forgetPassword or
 * changePhoneNumber. Both methods validate et_phone, show a progress bar, enqueue a RetroWeb call
 * and handle the reply the same way. A positive isValue opens ForgetPassword2Activity with the
 * entered phone as the "phone" extra, and a negative one toasts the server's message. HTTP or
 * network failures show a red connection-error snackbar. Only the request differs: the change call
 * carries the bearer token, the reset call the account type.
 */
package com.brareto.koshk.ui.activities

import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.animation.AnimationUtils
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.BaseResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.Uitls.Validation
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_forget_password.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgetPasswordActivity : ParentActivity() {
    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }
    override fun getLayoutResource(): Int = R.layout.activity_forget_password
    override fun initializeComponents() {
        MyAnimations.animateFade(this)
        // An empty title leaves the app bar without heading text.
        title = ""
        // A transparent colour lets the layout behind show through the app bar.
        layout_app_bar.setBackgroundColor(Color.TRANSPARENT)
        // The form slides in from the bottom with the slow animation each time the screen is set
        // up.
        layout.startAnimation(AnimationUtils.loadAnimation(this,R.anim.item_animation_from_bottom_slow2))
        // Logged-in users change their phone number, others reset their password
        btn_validate.setOnClickListener {
            // The login flag is read at click time rather than at setup, so a status change while
            // the screen is open affects the next tap.
            if (mSharedPrefManager.loginStatus)
                changePhoneNumber()
            else forgetPassword()
        }
    }
        private fun forgetPassword() {
            // Both validators must return false for the request to be sent. When the required
            // check fails, && skips the length check, so only the first error is flagged.
            if (!Validation.checkEditTextError(et_phone,getString(R.string.required))&&
                !Validation.checkPhoneLength(et_phone,getString(R.string.phone_length))) {
                showMyProgressBar()
                // Sends language, phone and Constant.ACC_TYPE. No token is attached on this path,
                // which runs only for users who are not logged in.
                RetroWeb.getClient.forgetPassword(mLanguagePrefManager.appLanguage!!,
                    et_phone.text.toString(), Constant.ACC_TYPE)
                    .enqueue(object : Callback<BaseResponse> {
                        override fun onResponse(
                            call: Call<BaseResponse>,
                            response: Response<BaseResponse>
                        ) {
                            // Hidden first, so the bar clears in every outcome below.
                            hideMyProgressBar()
                            if (response.isSuccessful){
                                try {
                                    if (response.body()!!.isValue){
                                        val intent=Intent(this@ForgetPasswordActivity,ForgetPassword2Activity::class.java)
                                        // et_phone is read when the reply arrives, not when the
                                        // request was sent. Edits made while the call is pending
                                        // are therefore what the next screen receives.
                                        intent.putExtra("phone",et_phone.text.toString())
                                        startActivity(intent)
                                    }
                                    else {
                                        // A refusal shows the server's msg; a null msg appears as
                                        // the text "null".
                                        CommonUtil.makeToast(mContext, response.body()?.msg.toString())
                                    }
                                }
                                catch (e: Exception)
                                {
                                    // Also catches the NullPointerException from a null body.
                                    // Nothing is shown to the user beyond the hidden progress bar.
                                    e.printStackTrace()
                                }
                            }
                            else{
                                // A non-2xx status gets the same connection-error snackbar as a
                                // network failure.
                                CommonUtil.showSnackBar(
                                    this@ForgetPasswordActivity,
                                    mView,
                                    getString(R.string.connection_error),
                                    R.color.colorRed
                                )
                            }
                        }
                        override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                            hideMyProgressBar()
                            // The Throwable is serialised with Gson for the log before the
                            // snackbar appears.
                            Log.e("response", Gson().toJson(t))
                            CommonUtil.showSnackBar(
                                this@ForgetPasswordActivity,
                                mView,
                                getString(R.string.connection_error),
                                R.color.colorRed
                            )
                        }
                    })
            }
        }
        private fun changePhoneNumber() {
            // Same validation order as forgetPassword, here also passing fieldPhone to the
            // required check.
            if (!Validation.checkEditTextError(et_phone, fieldPhone, getString(R.string.required))&&
                !Validation.checkPhoneLength(et_phone,getString(R.string.phone_length))) {
                showMyProgressBar()
                // The stored token is prefixed with Constant.bearer to form the authorisation
                // value. Unlike the reset call, no account type is sent.
                RetroWeb.getClient.replacePhone(Constant.bearer+mSharedPrefManager.token,
                    mLanguagePrefManager.appLanguage!!,
                    et_phone.text.toString())
                    .enqueue(object : Callback<BaseResponse> {
                        override fun onResponse(
                            call: Call<BaseResponse>,
                            response: Response<BaseResponse>
                        ) {
                            hideMyProgressBar()
                            if (response.isSuccessful){
                                try {
                                    if (response.body()!!.isValue){
                                        // A successful change also continues to
                                        // ForgetPassword2Activity, so the same verification screen
                                        // serves both flows and receives the phone in the same
                                        // extra.
                                        val intent=Intent(this@ForgetPasswordActivity,ForgetPassword2Activity::class.java)
                                        intent.putExtra("phone",et_phone.text.toString())
                                        startActivity(intent)
                                    }
                                    else {
                                        // The server's refusal text is shown as a toast, as in the
                                        // reset flow.
                                        CommonUtil.makeToast(mContext, response.body()?.msg.toString())
                                    }
                                }
                                catch (e: Exception)
                                {
                                    e.printStackTrace()
                                }
                            }
                            else{
                                // HTTP errors and network failures, handled in onFailure, look the
                                // same to the user.
                                CommonUtil.showSnackBar(
                                    this@ForgetPasswordActivity,
                                    mView,
                                    getString(R.string.connection_error),
                                    R.color.colorRed
                                )
                            }
                        }
                        override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                            hideMyProgressBar()
                            Log.e("response", Gson().toJson(t))
                            CommonUtil.showSnackBar(
                                this@ForgetPasswordActivity,
                                mView,
                                getString(R.string.connection_error),
                                R.color.colorRed
                            )
                        }
                    })
            }
        }

    override fun isRecycle(): Boolean=false
}
