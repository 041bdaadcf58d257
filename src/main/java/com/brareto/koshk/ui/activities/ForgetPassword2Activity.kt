/*
 * Second step of a code check: it shows the phone number from the "phone" extra, takes a code in
 * et_confirm and sends it to one of two endpoints. The choice depends on the stored login status.
 * If logged in, the code confirms a phone change and opens ProfileActivity. Otherwise it checks a
 * forgotten-password code and passes phone and code on to ForgetPassword3Activity. A 60-second
 * CountDownTimer keeps the resend link disabled, and a successful resend starts it again. The
 * timer is kept in counter so onDestroy can cancel it.
 */
package com.brareto.koshk.ui.activities

import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.util.Log
import android.view.animation.AnimationUtils

import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.ResendCodeResponse
import com.brareto.koshk.Model.SignUpResponse
import com.brareto.koshk.Model.VerifyCodeResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.Uitls.Validation
import com.brareto.koshk.ui.activities.sidemenu.ProfileActivity
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_forget_password2.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgetPassword2Activity : ParentActivity() {
    /**
     * Holds the current resend timer; initCounter replaces it on each call and onDestroy cancels
     * it.
     */
    var counter: CountDownTimer? = null

    override fun getLayoutResource(): Int {
        return R.layout.activity_forget_password2
    }

    override fun isRecycle(): Boolean {
        return false
    }

    /**
     * initView fills text_phone from the intent, and every later request and forwarded extra reads
     * the phone from that view, not from the intent.
     */
    override fun initializeComponents() {
        MyAnimations.animateFade(this)
        title = ""
        initView()
        initCounter()
        resendCode()

        btn_send.setOnClickListener {
            // A true loginStatus sends the code to confirmReplacePhone with the bearer token;
            // false sends it with the phone to verifyCode.
            if (mSharedPrefManager.loginStatus) {
                confirmChangedPhone()
            } else {
                verifyCodeOfForgetPassword()
            }
        }
    }

    private fun initView() {
        title = ""
        layout_app_bar.setBackgroundColor(Color.TRANSPARENT)
        layout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.item_animation_from_bottom_slow2))
        text_phone.text = intent.getStringExtra("phone")
        // Tapping edit only finishes this screen, so the user goes back to the previous activity
        // to change the number.
        image_edit.setOnClickListener {
            finish()
        }

    }

    private fun verifyCodeOfForgetPassword() {

        // A true result means et_confirm failed the check, so the method returns before the
        // progress bar or any request.
        if (Validation.checkEditTextError(et_confirm, fieldCode, getString(R.string.required)))
            return
        showMyProgressBar()
        RetroWeb.getClient.verifyCode(
            mLanguagePrefManager.appLanguage!!, text_phone.text.toString(),
            et_confirm.text.toString()
        ).enqueue(object : Callback<VerifyCodeResponse> {
            override fun onFailure(call: Call<VerifyCodeResponse>, t: Throwable) {
                hideMyProgressBar()
                Log.e("response", Gson().toJson(t))
                CommonUtil.showSnackBar(this@ForgetPassword2Activity, mView, getString(R.string.connection_error), R.color.colorRed)


            }

            override fun onResponse(call: Call<VerifyCodeResponse>, response: Response<VerifyCodeResponse>) {
                hideMyProgressBar()

                if (response.isSuccessful) {
                    try {

                        // With a null body the safe call yields null and equals returns false, so
                        // the else branch shows a toast with the text "null".
                        if (response.body()?.key.equals("success")) {

                            val intent = Intent(this@ForgetPassword2Activity, ForgetPassword3Activity::class.java)
                            intent.putExtra("phone", text_phone.text.toString())
                            // The entered code goes forward with the phone, so the next screen has
                            // both values without asking again.
                            intent.putExtra("code", et_confirm.text.toString())

                            startActivity(intent)

                        } else {

                            CommonUtil.makeToast(mContext, "${response.body()?.msg}")

                        }

                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // A non-2xx HTTP status shows the same connection error as a network failure
                    // in onFailure.
                    CommonUtil.showSnackBar(this@ForgetPassword2Activity, mView, getString(R.string.connection_error), R.color.colorRed)

                }
            }
        })
    }

    private fun confirmChangedPhone() {
        if (Validation.checkEditTextError(et_confirm, getString(R.string.required)))
            return
        showMyProgressBar()
        RetroWeb.getClient.confirmReplacePhone(Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!, et_confirm.text.toString()
        ).enqueue(object : Callback<SignUpResponse> {
            override fun onFailure(call: Call<SignUpResponse>, t: Throwable) {
                hideMyProgressBar()
                Log.e("response", Gson().toJson(t))
                CommonUtil.showSnackBar(this@ForgetPassword2Activity, mView, getString(R.string.connection_error), R.color.colorRed)


            }

            override fun onResponse(call: Call<SignUpResponse>, response: Response<SignUpResponse>) {
                hideMyProgressBar()

                if (response.isSuccessful) {
                    try {
                        // A null body throws here, and the catch below only prints the stack
                        // trace, so the user sees no message.
                        if (response.body()!!.isValue) {
                            val intent = Intent(this@ForgetPassword2Activity, ProfileActivity::class.java)
                            // With CLEAR_TOP and SINGLE_TOP, an existing ProfileActivity in the
                            // task is brought forward with the activities above it removed, and it
                            // gets the intent in onNewIntent instead of being recreated.
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)

                            intent.putExtra("newPhone", text_phone.text.toString())
                            startActivity(intent)

                        } else {
                            CommonUtil.makeToast(mContext, "${response.body()?.msg}")


                        }

                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                } else {
                    CommonUtil.showSnackBar(this@ForgetPassword2Activity, mView, getString(R.string.connection_error), R.color.colorRed)

                }
            }
        })
    }

    fun initCounter() {
        text_resend.isEnabled = false
        text_resend.setTextColor(resources.getColor(R.color.colorGray))
        // 60000 ms in total with a tick every 1000 ms; integer division truncates, so 45800 ms
        // left shows as 45 seconds.
        counter = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                text_counter.text = getString(R.string.you_can_resend_code_after) + ": " + millisUntilFinished / 1000 + " " + getString(R.string.sec)

            }

            // Only onFinish turns the resend link back on, so during the countdown a tap does
            // nothing.
            override fun onFinish() {

                text_counter.text = ""

                text_resend.setTextColor(resources.getColor(R.color.colorPrimaryDark))
                text_resend.isEnabled = true

            }
        }
        // counter was assigned just above, so the non-null assertion holds here.
        counter!!.start()
    }
    /**
     * This only attaches the click listener; each tap sends its own resend request with the
     * current phone.
     */
    private fun resendCode() {
        text_resend.setOnClickListener {
            showMyProgressBar()
            RetroWeb.getClient.resendCode(mLanguagePrefManager.appLanguage!!, text_phone.text.toString())
                .enqueue(object : Callback<ResendCodeResponse> {
                    override fun onFailure(call: Call<ResendCodeResponse>, t: Throwable) {
                        hideMyProgressBar()

                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                    }

                    override fun onResponse(
                        call: Call<ResendCodeResponse>, response: Response<ResendCodeResponse>) {
                        hideMyProgressBar()

                        if (response.isSuccessful) {

                            val body = response.body()
                            // Only value "1" restarts the countdown. Any other value or an HTTP
                            // error leaves the link enabled so the user can tap again.
                            if (body!!.value == "1") {

                                initCounter()

                            }
                        }
                    }
                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending onTick and onFinish calls from updating views after the
        // activity is destroyed.
        counter?.cancel()
    }

}
