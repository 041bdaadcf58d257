/*
 * Signs a user in with phone and password. A tap on the login button first asks Firebase Messaging
 * for the device token, stores it in deviceID, and then validateAndSendRequest checks both fields
 * and sends the sign-in call through RetroWeb. The response decides what happens next. A confirmed
 * account is saved to the shared preferences and the screen closes. An inactive account is sent to
 * code verification with its phone number. Any other rejection shows the server message in a red
 * snackbar.
 */
package com.brareto.koshk.ui.activities

import android.content.Intent
import android.util.Log
import android.view.animation.AnimationUtils
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.SignUpResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations.Companion.animateFade
import com.brareto.koshk.Uitls.MyAnimations.Companion.animateSlideDown
import com.brareto.koshk.Uitls.MyAnimations.Companion.animateSlideUp
import com.brareto.koshk.Uitls.Validation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.android.synthetic.main.activity_login.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity: ParentActivity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_login
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun onBackPressed() {
        super.onBackPressed()
        animateSlideDown(mContext)
    }

    /**
     * Holds the Firebase token from the last successful fetch. It stays empty until a fetch
     * succeeds, is sent with the sign-in request, and is saved as the device id on a confirmed
     * login.
     */
    var deviceID: String = ""
    override fun initializeComponents() {
        animateFade(this)
        title = ""

        layout.startAnimation(AnimationUtils.loadAnimation(this,R.anim.item_animation_from_bottom_slow2))

        text_forget_password.setOnClickListener {
            startActivity(Intent(this,ForgetPasswordActivity::class.java))
        }
        btn_login.setOnClickListener{
            startActivity(Intent(this,MainActivity::class.java))
            finishAffinity()
        }
        txt_register.setOnClickListener {
            startActivity(Intent(this,RegisterActivity::class.java))
            finish()
        }
        // This listener is set after the earlier btn_login listener, so it is the one a tap runs.
        // The request goes out only after the token fetch completes successfully; a failed fetch
        // just shows a connection error toast.
        btn_login.setOnClickListener {
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener(object : OnCompleteListener<String> {
                    override fun onComplete(task: Task<String>) {
                        if (!task.isSuccessful) {
                            mToaster!!.makeToast(getString(R.string.connection_error))
                            return
                        }
                        // The token is kept in the field so that both the request and the
                        // confirmed-login branch use the same value.
                        deviceID = task.result!!
                        validateAndSendRequest()
                    }
                })
        }
    }

    fun validateAndSendRequest() {
        // A true result from the check stops here, so the password is checked only once the phone
        // passes, and no request is sent while either field fails.
        if (Validation.checkEditTextError(et_phone,fieldPhone,getString(R.string.required)))
            return
     if (Validation.checkEditTextError(et_password,fieldPassword,getString(R.string.required)))
            return
        Log.e("DEVICE_ID",deviceID)
        // The progress bar is hidden again in both callbacks, whether the call fails or any
        // response arrives.
        showMyProgressBar()
        RetroWeb.getClient.signIn(mLanguagePrefManager.appLanguage!!,et_phone.text.toString(),et_password.text.toString(),deviceID,Constant.DEVICE_TYPE, Constant.ACC_TYPE).enqueue(
            object : Callback<SignUpResponse> {
                override fun onFailure(call: Call<SignUpResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext,t)
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<SignUpResponse>, response: Response<SignUpResponse>) {
                    hideMyProgressBar()
                    // Only the body of a successful HTTP reply is inspected; other replies fall
                    // through without any message.
                    if (response.isSuccessful){
                        if (response.body()!!.isValue) {
                            // The token is saved for every accepted login, but the user data,
                            // login flag and device id are saved only when the status is exactly
                            // "confirmed". An accepted login with any other status leaves the
                            // screen open and shows no message.
                            mSharedPrefManager!!.token=response.body()!!.data.token
                            if (response.body()!!.status=="confirmed"){
                                mSharedPrefManager!!.userData = response.body()!!.data
                                mSharedPrefManager!!.loginStatus = true
                                mSharedPrefManager!!.userDeviceId = deviceID
                                finish()
                                animateFade(mContext)
                            }
                        } else {
                            // An inactive account still has its data and token saved, and the
                            // entered phone is passed to ValidationCodeActivity as the "phone"
                            // extra.
                            if (response.body()!!.notActive){
                                mSharedPrefManager!!.userData = response.body()!!.data
                                mSharedPrefManager!!.token = response.body()!!.data.token
                                CommonUtil.makeToast(mContext, response.body()!!.msg)
                                val intent = Intent(this@LoginActivity, ValidationCodeActivity::class.java)
                                intent.putExtra("phone", et_phone.text.toString())
                                 startActivity(intent)
                                animateSlideUp(mContext)
                            }else {
                                CommonUtil.showSnackBar(mContext,mView,response.body()!!.msg!!,R.color.colorRed)
                            }
                        }
                    }
                }
            }
        )
    }
}
