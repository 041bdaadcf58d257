/*
 * Drives the signed-in user's profile screen: it loads the profile, then the saved addresses, then
 * the saved cards, each through a bearer-token Retrofit call whose callback starts the next. Edit
 * mode shows per-field edit controls, and saving validates the email and phone before sending
 * either a plain update or a multipart one carrying a picked image. The editAdd and editPay flags
 * are set when the user leaves for the addresses or payment screens, so onResume refetches those
 * lists on return. A "newPhone" extra arriving through onNewIntent is copied into the phone field.
 */
package com.brareto.koshk.ui.activities.sidemenu

import android.content.Intent
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils

import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.AddressResponse
import com.brareto.koshk.Model.CreditCardsModel
import com.brareto.koshk.Model.CreditCardsResponse
import com.brareto.koshk.Model.SignUpResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.Uitls.Validation
import com.brareto.koshk.ui.activities.AddressesActivity
import com.brareto.koshk.ui.activities.ForgetPasswordActivity
import com.brareto.koshk.ui.activities.PaymentWaysActivity
import com.brareto.koshk.ui.adapters.AddressProfileAdapter
import com.brareto.koshk.ui.adapters.CreditCardProfileAdapter
import com.bumptech.glide.Glide
import com.squareup.picasso.Picasso

import gun0912.tedimagepicker.builder.TedImagePicker

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_profile.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileActivity : ParentActivity() {

    /**
     * Set to 1 when the user opens the addresses screen from edit mode and never reset, so every
     * later onResume refetches addresses and, through getAddresses, the cards as well.
     */
    private var editAdd = 0
    /**
     * Set to 1 when the payment screen is opened from edit mode; like editAdd it stays set for the
     * life of the activity.
     */
    private var editPay = 0
    /**
     * Built only in the image branch of updateProfileData and replaced on every save that carries
     * an image; imagePart wraps it as the "avatar" form field.
     */
    private var requestBody: RequestBody? = null
    private var imagePart: MultipartBody.Part? = null
    override fun getLayoutResource(): Int = R.layout.activity_profile
    override fun isRecycle() = false

    /**
     * Empty means no new image has been picked, and updateProfileData chooses its request by this.
     * The picker sets it, and nothing clears it after an upload, so later saves send the same file
     * again.
     */
    var realPROFILEImagePath: String = ""

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    /**
     * Brings the phone number back when this activity is reopened with a new intent; the intent
     * itself is asserted non-null.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        txt_userPhone.setText(intent!!.getStringExtra("newPhone"))
    }

    /**
     * The first onResume after launch refetches nothing because both flags start at 0; the initial
     * load comes from initializeComponents. With both flags at 1 the cards load twice, once
     * chained from getAddresses and once directly.
     */
    override fun onResume() {
        super.onResume()
        if (editAdd == 1) getAddresses()
        if (editPay == 1) getCredit()
    }

    /**
     * Starts the profile → addresses → cards load chain and wires the two buttons that enter edit
     * mode and save it.
     */
    override fun initializeComponents() {
        title = getString(R.string.profile)
        getProfileData()

        butt_edit.setOnClickListener { allowEditMyProfile(true) }
        butt_saveEdit.setOnClickListener { updateProfileData() }
    }

    /**
     * true reveals the edit controls with fade-ins and attaches their click listeners, replacing
     * any from an earlier pass. false hides them and disables the name, email and phone fields.
     * Entering edit mode does not enable the name or email field; each is enabled only by tapping
     * its own edit icon. The image control is shown and hidden without animation.
     */
    private fun allowEditMyProfile(enableEdit: Boolean) {
        if (enableEdit) {
            butt_edit.visibility = View.GONE
            butt_edit.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out))
            edit_name.visibility = View.VISIBLE
            edit_name.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in))
            edit_name.setOnClickListener { txt_userName.isEnabled = true }

            edit_mail.visibility = View.VISIBLE
            edit_mail.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in))
            edit_mail.setOnClickListener { txt_userMail.isEnabled = true }

            edit_phone.visibility = View.VISIBLE
            edit_phone.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in))
            // Phone changes go through another screen instead of enabling the phone field here.
            edit_phone.setOnClickListener {
                startActivity(Intent(mContext, ForgetPasswordActivity::class.java))
                MyAnimations.animateSwipeLeft(mContext)
            }

            edit_image.visibility = View.VISIBLE
            // The camera tile is hidden, so the image can only come from existing media.
            edit_image.setOnClickListener {
                TedImagePicker.with(this)
                        .title(getString(R.string.personal_image))
                        .showCameraTile(false)
                        .backButton(R.drawable.cancel)
                        .buttonBackground(R.drawable.btn_primary_10)
                        .buttonTextColor(R.color.white)
                        .buttonText(getString(R.string.select))
                        .errorListener {
                            Log.d("ted", "message: " + it)
                        }
                        .start { uri ->
                            realPROFILEImagePath = CommonUtil.getPathFromUri(this, uri)!!
                            Log.e("realPROFILEImagePath", realPROFILEImagePath)
                            // Only a 70×70 preview; the server copy replaces it through Glide
                            // after a successful save.
                            Picasso.get().load(uri).resize(70, 70).into(image_profile)
                        }
            }
            edit_address.visibility = View.VISIBLE
            edit_address.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in))
            edit_address.setOnClickListener {
                startActivity(Intent(mContext, AddressesActivity::class.java))
                MyAnimations.animateSwipeLeft(mContext)
                // The flag is set at click time, so it holds even if the user backs out of the
                // addresses screen without changes.
                editAdd = 1
            }
            edit_payWay.visibility = View.VISIBLE
            edit_payWay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in))
            edit_payWay.setOnClickListener {
                startActivity(Intent(mContext, PaymentWaysActivity::class.java))
                MyAnimations.animateSwipeLeft(mContext)
                editPay = 1
            }


            butt_saveEdit.visibility = View.VISIBLE
            butt_saveEdit.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale))
        } else {
            butt_saveEdit.visibility = View.GONE
            butt_saveEdit.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out))
            edit_name.visibility = View.GONE
            edit_name.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out))
            txt_userName.isEnabled = false
            edit_mail.visibility = View.GONE
            edit_mail.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out))
            txt_userMail.isEnabled = false
            edit_phone.visibility = View.GONE
            edit_phone.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out))
            txt_userPhone.isEnabled = false
            edit_image.visibility = View.GONE
            edit_address.visibility = View.GONE
            edit_address.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out))
            edit_payWay.visibility = View.GONE
            edit_payWay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out))
            butt_edit.visibility = View.VISIBLE
            butt_edit.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale))
        }
    }

    /**
     * The progress bar shown here is hidden in both callbacks. Only an HTTP success moves on to
     * getAddresses; any other response ends the chain with a connection-error snackbar, and
     * neither addresses nor cards load.
     */
    private fun getProfileData() {
        showMyProgressBar()
        RetroWeb.getClient.profile(Constant.bearer + mSharedPrefManager.token)
                .enqueue(object : Callback<SignUpResponse> {
                    override fun onFailure(call: Call<SignUpResponse>, t: Throwable) {
                        hideMyProgressBar()
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                    }

                    override fun onResponse(call: Call<SignUpResponse>, response: Response<SignUpResponse>) {
                        hideMyProgressBar()
                        if (response.isSuccessful) {
                            profileResponse(response.body()!!)
                            getAddresses()
                        } else
                            CommonUtil.showSnackBar(mContext, mView, getString(R.string.connection_error), R.color.colorRed)
                    }
                })
    }

    /**
     * The request goes out only when both Validation calls return false. Because &&
     * short-circuits, checkPhoneLength is not reached when validateEmail returns true. The phone
     * is checked but sent in neither request; only name and email are.
     */
    private fun updateProfileData() {
        // No image picked, so the plain name-and-email update is used.
        if (realPROFILEImagePath == "") {
            if (!Validation.validateEmail(txt_userMail, getString(R.string.enter_correct_email), window) &&
                    !Validation.checkPhoneLength(txt_userPhone, getString(R.string.phone_length))) {
                showMyProgressBar()
                RetroWeb.getClient.updateProfile(Constant.bearer + mSharedPrefManager.token, mLanguagePrefManager.appLanguage!!,
                        txt_userName.text.toString(), txt_userMail.text.toString())
                        .enqueue(object : Callback<SignUpResponse> {
                            override fun onFailure(call: Call<SignUpResponse>, t: Throwable) {
                                hideMyProgressBar()
                                CommonUtil.handleException(mContext, t)
                                t.printStackTrace()
                            }

                            override fun onResponse(call: Call<SignUpResponse>, response: Response<SignUpResponse>) {
                                hideMyProgressBar()
                                if (response.isSuccessful) {
                                    // On success both the stored user data and the visible fields
                                    // take the server's copy of the profile.
                                    if (response.body()!!.isValue) mSharedPrefManager.userData = response.body()!!.data
                                    profileResponse(response.body()!!)
                                    // Leaving edit mode disables the name, email and phone fields
                                    // again and brings back the edit button; a refused save stays
                                    // in edit mode.
                                    if (response.body()!!.isValue) allowEditMyProfile(false)
                                } else
                                    CommonUtil.showSnackBar(mContext, mView, getString(R.string.connection_error), R.color.colorRed)
                            }
                        })
            }
        } else {
            if (!Validation.validateEmail(txt_userMail, getString(R.string.enter_correct_email), window) &&
                    !Validation.checkPhoneLength(txt_userPhone, getString(R.string.phone_length))) {
                showMyProgressBar()
                val file = File(realPROFILEImagePath)
                requestBody = RequestBody.create(MediaType.parse("image/*"), file)
                imagePart = MultipartBody.Part.createFormData("avatar", file.name, requestBody!!)
                RetroWeb.getClient.updateProfileAvatar(Constant.bearer + mSharedPrefManager.token, mLanguagePrefManager.appLanguage!!,
                        txt_userName.text.toString(), txt_userMail.text.toString(), imagePart!!)
                        .enqueue(object : Callback<SignUpResponse> {
                            override fun onFailure(call: Call<SignUpResponse>, t: Throwable) {
                                hideMyProgressBar()
                                CommonUtil.handleException(mContext, t)
                                t.printStackTrace()
                            }

                            override fun onResponse(call: Call<SignUpResponse>, response: Response<SignUpResponse>) {
                                hideMyProgressBar()
                                if (response.isSuccessful) {
                                    // Same handling as the plain update: stored user data and
                                    // fields take the server's copy, and edit mode ends only when
                                    // isValue is true.
                                    if (response.body()!!.isValue) mSharedPrefManager.userData = response.body()!!.data
                                    profileResponse(response.body()!!)
                                    if (response.body()!!.isValue) allowEditMyProfile(false)
                                } else
                                    CommonUtil.showSnackBar(mContext, mView, getString(R.string.connection_error), R.color.colorRed)
                            }
                        })
            }
        }
    }

    /**
     * Used for both the initial fetch and the updates. When isValue is true it fills the avatar
     * and the three fields; otherwise it shows the server's msg, which is asserted non-null.
     */
    private fun profileResponse(signUpResponse: SignUpResponse) {
        if (signUpResponse.isValue) {
            Glide.with(mContext).load(signUpResponse.data.avatar).into(image_profile)
            txt_userName.setText(signUpResponse.data.name)
            txt_userMail.setText(signUpResponse.data.email)
            txt_userPhone.setText(signUpResponse.data.phone)
        } else
            CommonUtil.showSnackBar(mContext, mView, signUpResponse.msg!!, R.color.colorRed)
    }

    /**
     * Shows no progress bar of its own but hides the one left by the profile call. getCredit runs
     * after any HTTP success, even when isValue is false. A non-success response shows nothing and
     * stops the chain.
     */
    private fun getAddresses() {
        RetroWeb.getClient.getAllAddresses(Constant.bearer + mSharedPrefManager.token, mLanguagePrefManager.appLanguage!!)
                .enqueue(object : Callback<AddressResponse> {
                    override fun onFailure(call: Call<AddressResponse>, t: Throwable) {
                        // swipeRefresh is called null-safely, so this works whether or not the
                        // layout has one.
                        swipeRefresh?.isRefreshing = false
                        hideMyProgressBar()
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                    }

                    override fun onResponse(call: Call<AddressResponse>, response: Response<AddressResponse>) {
                        hideMyProgressBar()
                        if (response.isSuccessful) {
                            if (response.body()!!.isValue) {
                                // A fresh layout manager and adapter on each load replace the
                                // whole list rather than updating it.
                                rv_addresses.layoutManager = LinearLayoutManager(mContext)
                                rv_addresses!!.adapter = AddressProfileAdapter(mContext, response.body()!!.data, R.layout.rv_card_address_profile)
                                rv_addresses.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.enter_from_right))
                            }
                            getCredit()
                        }
                    }
                })
    }

    /**
     * Last step of the chain; like getAddresses it hides the progress bar but never shows it, and
     * a non-success response shows nothing.
     */
    private fun getCredit() {
        RetroWeb.getClient.getAllCreditCards(Constant.bearer + mSharedPrefManager.token, mLanguagePrefManager.appLanguage!!)
                .enqueue(object : Callback<CreditCardsResponse> {
                    override fun onFailure(call: Call<CreditCardsResponse>, t: Throwable) {
                        swipeRefresh?.isRefreshing = false
                        hideMyProgressBar()
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                    }

                    override fun onResponse(call: Call<CreditCardsResponse>, response: Response<CreditCardsResponse>) {
                        hideMyProgressBar()
                        if (response.isSuccessful) {
                            if (response.body()!!.isValue) {
                                // The wallet entry is always listed first, ahead of the saved cards
                                val tempData = ArrayList<CreditCardsModel>()
                                tempData.add(CreditCardsModel("", "", 0,
                                        getString(R.string.wallet), "", "", false))
                                // Server cards come after the wallet row, so the card at server
                                // index i sits at adapter position i+1. For example, two cards
                                // fill positions 1 and 2.
                                tempData.addAll(response.body()!!.data)
                                rv_payWay.layoutManager = LinearLayoutManager(mContext)
                                // The card list reuses the address row layout.
                                rv_payWay!!.adapter = CreditCardProfileAdapter(mContext, tempData, R.layout.rv_card_address_profile)
                                rv_payWay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.enter_from_right))
                            }
                        }
                    }
                })
    }
}
