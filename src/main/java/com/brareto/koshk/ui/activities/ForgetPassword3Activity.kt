/*
 * Collects and confirms a new password for the phone number and code handed over by the previous
 * screen, then submits them in a reset request. initializeComponents reads the "phone" and "code"
 * extras, shows the phone in text_phone and calls sendRequest, which installs the save button's
 * listener. That listener validates both password fields and sends phone, code and password
 * through RetroWeb. A positive reply opens LoginActivity, and every other outcome shows a toast or
 * snackbar. The phone is read back from text_phone at click time, so that view holds state the
 * request depends on.
 */
package com.brareto.koshk.ui.activities

import android.content.Intent
import android.util.Log
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.BaseResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.Uitls.Validation
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_forget_password3.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgetPassword3Activity : ParentActivity() {
    /**
     * Holds the verification code from the "code" extra. It stays empty until initializeComponents
     * runs, and it is sent unchanged with the reset request.
     */
    var code: String = ""
    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }
    override fun getLayoutResource(): Int = R.layout.activity_forget_password3
    override fun initializeComponents() {
        MyAnimations.animateZoom(this)
        title = getString(R.string.set_password)
        // The phone shown here is the value the click listener later reads back and submits.
        text_phone.text = intent.getStringExtra("phone")
        // Replaced by the listener set in sendRequest()
        btn_save.setOnClickListener {
            startActivity(Intent(this@ForgetPassword3Activity, LoginActivity::class.java))
        }
        // The activity needs a "code" extra. When it is missing, getStringExtra returns null and
        // !! throws NullPointerException during setup.
        code = intent.getStringExtra("code")!!
        // Called last, so its listener overrides the one set above and code is already assigned
        // before any click can fire.
        sendRequest()
    }

    fun sendRequest() {
        btn_save.setOnClickListener {
            // Each check is negated, so the request goes out only when both report no error.
            // Because of && short-circuiting, the confirm check runs only if the length check
            // passes.
            if(!Validation.checkPasswordLength(et_new_password, fieldNewPassword,getString(R.string.password_length))
                &&!Validation.validateConfirm_Password(et_new_password,et_confirm_new_password,
                    fieldConfirmPassword,getString(R.string.password_and_confirm))){
                                showMyProgressBar()
                // Sends the confirm field as the password; by now it has passed
                // validateConfirm_Password against the new password field.
                RetroWeb.getClient.resetPassword(mLanguagePrefManager.appLanguage!!,text_phone.text.toString(),
                   code,et_confirm_new_password.text.toString())
                    .enqueue(object : Callback<BaseResponse> {
                        override fun onResponse(
                            call: Call<BaseResponse>,
                            response: Response<BaseResponse>
                        ) {
                            // Hidden before any branching, so the bar clears whether the body is
                            // accepted, rejected or throws.
                            hideMyProgressBar()
                            if (response.isSuccessful){
                                try {
                                    if (response.body()!!.isValue){
                                        val intent= Intent(this@ForgetPassword3Activity,LoginActivity::class.java)
                                        // With FLAG_ACTIVITY_CLEAR_TOP, an existing LoginActivity
                                        // in the task is brought forward and the activities above
                                        // it, including this one, are finished.
                                        intent.flags=Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        startActivity(intent)
                                    }
                                    else {
                                        // isValue false means the server refused the reset, and
                                        // its msg is shown as is. A null msg becomes the text
                                        // "null" through toString.
                                        CommonUtil.makeToast(mContext, response.body()?.msg.toString())
                                    }
                                }
                                catch (e: Exception)
                                {
                                    // A null body makes !! throw and lands here. The exception is
                                    // only printed, so the user sees no message.
                                    e.printStackTrace()
                                }
                            }
                            else{
                                // A non-2xx HTTP status is reported with the same connection error
                                // as a network failure.
                                CommonUtil.showSnackBar(
                                    this@ForgetPassword3Activity,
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
                                this@ForgetPassword3Activity,
                                mView,
                                getString(R.string.connection_error),
                                R.color.colorRed
                            )
                        }
                    })
            }
        }
    }

    override fun isRecycle(): Boolean=false
}
