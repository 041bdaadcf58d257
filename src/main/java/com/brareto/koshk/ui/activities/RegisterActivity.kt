/*
 * Presents a sign-up form. Tapping continue first fetches the Firebase messaging token, then
 * validates the fields and, if the terms box is ticked, sends the form through Retrofit. The token
 * is kept in deviceID between those two steps. On an accepted reply, the returned token and the
 * device id are saved to shared preferences and the code-entry screen opens; every other outcome
 * shows a red message.
 */
package com.brareto.koshk.ui.activities

import android.content.Intent
import android.graphics.Color
import android.view.animation.AnimationUtils

import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.SignUpResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.Uitls.Validation
import com.brareto.koshk.ui.activities.sidemenu.TermsActivity
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.android.synthetic.main.activity_register.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterActivity : ParentActivity() {

    /**
     * Stays empty until a token fetch succeeds. The same value is sent in the request and saved
     * after a successful sign-up.
     */
    var deviceID = ""

    override fun initializeComponents() {
        MyAnimations.animateFade(this)
        title = ""
        // A transparent colour lets the layout behind show through the app bar.
        layout_app_bar.setBackgroundColor(Color.TRANSPARENT)
        layout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.item_animation_from_bottom_slow2))
        text_terms.setOnClickListener { startActivity(Intent(this@RegisterActivity, TermsActivity::class.java)) }

        // The FCM token is sent as the device id when signing up
        btn_continue.setOnClickListener {
            FirebaseMessaging.getInstance().token
                    .addOnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            // A failed token fetch stops here, so no validation runs and no
                            // request is sent.
                            mToaster!!.makeToast(getString(R.string.connection_error))
                            return@addOnCompleteListener
                        }
                        deviceID = task.result!!
                        validAndSendRequest()
                    }

        }

        haveOne.setOnClickListener {
            startActivity(Intent(mContext, LoginActivity::class.java))
            MyAnimations.animateSlideDown(mContext)
            // Finishing removes this screen from the back stack once login opens.
            finish()
        }
    }


    fun validAndSendRequest() {
        // Each helper is treated as returning true when its field has an error, and &&
        // short-circuits. Checks therefore stop at the first bad field: an empty name means the
        // email is never checked.
        if (!Validation.checkEditTextError(et_name, fieldName, getString(R.string.required)) &&
                !Validation.validateEmail(et_mail, fieldEmail, getString(R.string.enter_correct_email)) &&
                !Validation.checkPasswordLength(et_password, fieldPassword, getString(R.string.password_length)) &&
                !Validation.validateConfirm_Password(et_password, et_confirm_password, fieldConfirmPassword, getString(R.string.password_and_confirm)) &&
                !Validation.checkPhoneLength(et_phone, fieldPhone, getString(R.string.phone_length))) {
            // The terms box is checked only after all fields pass.
            if (!checkbox_terms.isChecked) CommonUtil.showSnackBar(mContext, mView, getString(R.string.you_shoud_accept_terms), R.color.colorRed)
            else {
                // Both callbacks hide the progress bar before doing anything else, so it never
                // stays on screen after a reply or failure.
                showMyProgressBar()
                // The app language and saved city id are force-unwrapped, so a missing preference
                // throws before the request is made.
                RetroWeb.getClient.signUp(mLanguagePrefManager.appLanguage!!,
                        et_name.text.toString(),
                        et_phone.text.toString(),
                        et_mail.text.toString(),
                        et_password.text.toString(),
                        deviceID,
                        Constant.DEVICE_TYPE,
                        Constant.ACC_TYPE,
                        mSharedPrefManager.saveCityId!!
                ).enqueue(object : Callback<SignUpResponse> {
                    override fun onFailure(call: Call<SignUpResponse>, t: Throwable) {
                        hideMyProgressBar()
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                    }

                    override fun onResponse(call: Call<SignUpResponse>, response: Response<SignUpResponse>) {
                        hideMyProgressBar()
                        // A non-2xx status shows the generic connection error. A 2xx body whose
                        // value flag is false shows the server's own message instead.
                        if (response.isSuccessful) {
                            val myResponse = response.body()!!
                            if (myResponse.isValue) {
                                CommonUtil.makeToast(mContext, myResponse.msg)
                                mSharedPrefManager.token = myResponse.data.token
                                mSharedPrefManager.userDeviceId = deviceID

                                val intent = Intent(this@RegisterActivity, ValidationCodeActivity::class.java)
                                // The next screen receives the phone number under the "phone" key.
                                intent.putExtra("phone", et_phone.text.toString())
                                startActivity(intent)
                                finish()
                                MyAnimations.animateSlideUp(mContext)
                            } else CommonUtil.showSnackBar(mContext, mView, myResponse.msg!!, R.color.colorRed)
                        } else CommonUtil.showSnackBar(mContext, mView, getString(R.string.connection_error), R.color.colorRed)
                    }
                })
            }
        }
    }


    override fun getLayoutResource() = R.layout.activity_register

    /**
     * Returns false for this screen.
     */
    override fun isRecycle() = false
}
