/*
 * Lets the signed-in user change their password from a form with an old, a new and a confirmation
 * field. Each field is paired with its two eye icons through CommonUtil.passwordIcon, and the save
 * button runs validation and then the server call. The three checks run in order and stop at the
 * first one that fails, so at most one error is shown per attempt. A valid response closes the
 * screen with a toast. A rejected request or an HTTP error shows a red snackbar and keeps the form
 * open.
 */
package com.brareto.koshk.ui.activities

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.BaseResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.Uitls.Validation

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangePasswordActivity : ParentActivity() {
    /**
     * Default back handling first, then the slide-down transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun initializeComponents() {
        title = getString(R.string.set_password)
        val image_eye_old = findViewById<ImageView>(R.id.image_eye_old)
        val image_eye_old1 = findViewById<ImageView>(R.id.image_eye_old1)
        val txt_old_password = findViewById<EditText>(R.id.txt_old_password)
        // Each call gets one field and its two eye images, so the three fields are wired the same
        // way on their own.
        CommonUtil.passwordIcon(image_eye_old, image_eye_old1, txt_old_password)
        val image_eye_new = findViewById<ImageView>(R.id.image_eye_new)
        val image_eye_new1 = findViewById<ImageView>(R.id.image_eye_new1)
        val txt_new_password = findViewById<EditText>(R.id.txt_new_password)
        CommonUtil.passwordIcon(image_eye_new, image_eye_new1, txt_new_password)
        val image_eye_confirm = findViewById<ImageView>(R.id.image_eye_con)
        val image_eye_confirm1 = findViewById<ImageView>(R.id.image_eye_con1)
        val txt_confirm_new_password = findViewById<EditText>(R.id.txt_confirm_new_password)
        CommonUtil.passwordIcon(
            image_eye_confirm,
            image_eye_confirm1,
            txt_confirm_new_password
        )
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            changePassword()
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_change_password
    /**
     * Returns false, unlike CardsActivity, which returns true.
     */
    override fun isRecycle(): Boolean {
        return false
    }

    private fun changePassword() {
        // A true result from any Validation check ends the method, so the checks run as required
        // old password, then new password length, then whether the new and confirm fields match.
        if (Validation.checkEditTextError(findViewById<EditText>(R.id.txt_old_password), getString(R.string.required))) {
            return
        } else if (Validation.checkPasswordLength(findViewById<EditText>(R.id.txt_new_password), getString(R.string.password_length))) {
            return
        } else if (Validation.validateConfirm_Password(
                findViewById<EditText>(R.id.txt_new_password),
                findViewById<EditText>(R.id.txt_confirm_new_password),
                getString(R.string.password_and_confirm)
            )) {
            return
        } else {
            // The progress bar is shown only after all checks pass; both callbacks hide it again.
            showMyProgressBar()
            // Sends the old password and the confirm field's text as the new password; after the
            // match check passes, that text equals the new password field.
            RetroWeb.getClient.changePassword(
                Constant.bearer + mSharedPrefManager.token, mLanguagePrefManager.appLanguage!!,
                findViewById<EditText>(R.id.txt_old_password)!!.text.toString(),
                findViewById<EditText>(R.id.txt_confirm_new_password)!!.text.toString()

            ).enqueue(object : Callback<BaseResponse> {
                // Hides the progress bar and passes the error to the shared handler; the form
                // stays filled so the user can retry.
                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
                    hideMyProgressBar()
                    if (response.isSuccessful) {
                        if (response.body()!!.isValue) {
                            CommonUtil.makeToast(mContext, response.body()!!.msg)
                            // Closing the screen only after the toast lets the server's message
                            // outlive this activity.
                            finish()

                        } else {
                            // A successful HTTP reply with isValue false shows the server's msg in
                            // red; that message must be non-null, or the call throws.
                            CommonUtil.showSnackBar(
                                mContext,
                                findViewById<LinearLayout>(R.id.mView),
                                response.body()!!.msg!!,
                                R.color.colorRed

                            )

                        }

                    } else {
                        // A non-2xx reply has no usable body here, so a generic connection-error
                        // message is shown instead.
                        CommonUtil.showSnackBar(
                            mContext,
                            findViewById<LinearLayout>(R.id.mView),
                            getString(R.string.connection_error),
                            R.color.colorRed

                        )
                    }

                }
            })

        }


    }
}
