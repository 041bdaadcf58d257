/*
 * Runs a settings screen that shows the current language and city, opens a language sheet and a
 * city picker, and toggles four notification switches against a remote API through enqueued
 * Retrofit callbacks. Signed-in users have city, language and notification changes sent to the
 * server with a bearer token, while guests have city and language stored only in preferences. The
 * cityChanged flag is set when a city is saved by either path, and both back routes read it to
 * relaunch MainActivity and clear the task instead of simply leaving. Most requests show the
 * progress bar before enqueueing and hide it in both callbacks.
 */
package com.brareto.koshk.ui.activities.sidemenu

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.os.Handler
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.BaseResponse
import com.brareto.koshk.Model.ChangeLangResponse
import com.brareto.koshk.Model.CityModel
import com.brareto.koshk.Model.CityResponse
import com.brareto.koshk.Model.SignUpResponse
import com.brareto.koshk.Model.UserModel
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil.Companion.handleException
import com.brareto.koshk.Uitls.CommonUtil.Companion.isNetworkAvailable
import com.brareto.koshk.Uitls.CommonUtil.Companion.makeToast
import com.brareto.koshk.Uitls.CommonUtil.Companion.setConfig
import com.brareto.koshk.Uitls.CommonUtil.Companion.showSnackBar
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations.Companion.animateSlideDown
import com.brareto.koshk.Uitls.MyAnimations.Companion.animateSlideUp
import com.brareto.koshk.ui.activities.ChangePasswordActivity
import com.brareto.koshk.ui.activities.MainActivity
import com.brareto.koshk.ui.activities.SplashActivity
import com.brareto.koshk.ui.adapters.SpinnerRecyclerAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlinx.android.synthetic.main.activity_setting.*
import kotlinx.android.synthetic.main.bottom_sheet_lang.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingActivity : ParentActivity() {

    /**
     * Set to true once a city is saved. After that, leaving starts MainActivity and calls
     * finishAffinity, so the screens opened before the change are not returned to.
     */
    var cityChanged = false

    /**
     * If a city was saved, back starts MainActivity and finishes this activity and those below it
     * in the task. Otherwise it falls back to the normal back. The slide-down transition runs in
     * both cases.
     */
    override fun onBackPressed() {
        if (cityChanged) {
            startActivity(Intent(mContext, MainActivity::class.java))
            finishAffinity()
        } else super.onBackPressed()
        animateSlideDown(mContext)
    }

    override fun initializeComponents() {
        setTitle(getString(R.string.settings))
        image_back.setOnClickListener {
            if (cityChanged) {
                startActivity(Intent(mContext, MainActivity::class.java))
                finishAffinity()
            } else onBackPressed()
            animateSlideDown(mContext)
        }

        // Only a stored code of exactly "ar" shows Arabic. Any other value, null included, shows
        // English.
        if (mLanguagePrefManager.appLanguage.equals("ar")) txt_changeLang.text =
            getString(R.string.arabic)
        else txt_changeLang.text = getString(R.string.english)

        // The notification block is made visible only when loginStatus is true. In every other
        // case it keeps the visibility set in the layout.
        if (mSharedPrefManager.loginStatus == true) layout_notifications.visibility = View.VISIBLE
        // This first shows the stored name. For signed-in users, checkNotificationStatus may later
        // replace it with the city name the server returns.
        txt_changeCity.text = mSharedPrefManager.saveCityName

        iconsActions()
        checkNotificationStatus()
    }

    /**
     * The switches use click listeners rather than checked-change listeners. So when
     * checkNotificationStatus sets isChecked from code, no controlNotification request is sent;
     * only a user tap sends one.
     */
    private fun iconsActions() {
        txt_changePassword.setOnClickListener {
            startActivity(Intent(this, ChangePasswordActivity::class.java))
            animateSlideUp(mContext)
        }

        txt_changeCity.setOnClickListener {
            getCities()
        }

        // By the time a click is delivered, the switch already shows its new state. The request
        // carries only the type key, not an on or off value.
        notification_switch.setOnClickListener() {
            notificationStatus(notification_switch, "notify")
        }

        notificationOffer_switch.setOnClickListener() {
            notificationStatus(notificationOffer_switch, "notify_offers")
        }

        notificationOrders_switch.setOnClickListener() {
            notificationStatus(notificationOrders_switch, "notify_orders")
        }

        notificationFollow_switch.setOnClickListener() {
            notificationStatus(notificationFollow_switch, "notify_followed_sellers")
        }

        txt_terms.setOnClickListener {
            startActivity(Intent(this, TermsActivity::class.java))
            animateSlideUp(mContext)
        }

        txt_policy.setOnClickListener {
            startActivity(Intent(this, PolicyActivity::class.java))
            animateSlideUp(mContext)
        }

        // Each tap builds a new sheet. Its two rows pass a language code to changeLang, which
        // cancels the sheet once the change takes effect.
        txt_changeLang.setOnClickListener {
            val bottomSheetDialog = BottomSheetDialog(mContext)
            bottomSheetDialog.setContentView(R.layout.bottom_sheet_lang)
            bottomSheetDialog.setCancelable(true)
            bottomSheetDialog.show()
            bottomSheetDialog.txt_arabic.setOnClickListener {
                changeLang("ar", bottomSheetDialog)
            }
            bottomSheetDialog.txt_english.setOnClickListener {
                changeLang("en", bottomSheetDialog)
            }
        }
    }

    /**
     * Fetches the city list in the current language and hands it to citiesDialog. When offline, it
     * only shows a red snackbar and sends no request. An unsuccessful HTTP status shows nothing.
     */
    private fun getCities() {
        if (isNetworkAvailable(mContext)) {
            // The stored language must be set, because !! throws on null.
            RetroWeb.getClient.getCities(mLanguagePrefManager.appLanguage!!)
                .enqueue(object : Callback<CityResponse> {
                    override fun onFailure(call: Call<CityResponse>, t: Throwable) {
                        Log.e("<<<error", "from cities")
                        hideMyProgressBar()
                        handleException(mContext, t)
                        t.printStackTrace()
                    }

                    override fun onResponse(
                        call: Call<CityResponse>,
                        response: Response<CityResponse>
                    ) {
                        hideMyProgressBar()
                        if (response.isSuccessful) {
                            if (response.body()!!.isValue) {
                                citiesDialog(getString(R.string.choose_city), response.body()!!.data)
                            } else {
                                makeToast(mContext, response.body()!!.msg)
                            }
                        }
                    }
                })
        } else {
            showSnackBar(
                mContext,
                mView,
                getString(R.string.error_in_internet),
                R.color.colorRed
            )
        }
    }

    /**
     * Builds a custom dialog from dialog_spinner and fills its list through
     * SpinnerRecyclerAdapter. Confirm then scans the list for entries whose selected flag is true
     * and saves each one, by request or locally, depending on login state.
     */
    fun citiesDialog(title: String, list: ArrayList<CityModel>) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Because the dialog is not cancelable, back and outside touches do nothing. Only the
        // close icon or confirm dismisses it.
        dialog.setCancelable(false)
        val window = dialog.window
        // A transparent window background lets only the card's own shape and its open/close
        // animations show.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_spinner)
        val card = dialog.findViewById(R.id.card) as CardView
        val textTitle = dialog.findViewById(R.id.text_title) as TextView
        val imageClose = dialog.findViewById(R.id.image_close) as ImageView
        val recycler = dialog.findViewById(R.id.recycler) as RecyclerView
        val textNoItems = dialog.findViewById(R.id.text_no_items) as TextView
        val btnConfirm = dialog.findViewById(R.id.btn_confirm) as Button
        card.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_open_dialog))
        textTitle.text = title
        // With an empty list, no adapter is attached. Confirm then finds nothing selected and just
        // closes the dialog.
        if (list.isEmpty()) {
            textNoItems.text = getString(R.string.no_data)
            textNoItems.visibility = View.VISIBLE
        } else {
            textNoItems.visibility = View.GONE
            recycler.layoutManager = LinearLayoutManager(this)
            recycler.adapter = SpinnerRecyclerAdapter(this, list)
        }
        btnConfirm.setOnClickListener {
            card.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_close_dialog))
            // Every selected entry is handled. For a guest with entries 2 and 5 both selected,
            // entry 5's name and id are written last and remain. For a signed-in user, each
            // selected entry sends its own changeCity request.
            for (i in 0 until list.size) {
                if (list[i].selected) {
                    if (mSharedPrefManager.loginStatus) {
                        // The selected entry must have an id, because !! throws on null.
                        changeCity(dialog, list[i].id!!)
                    } else {
                        // Guests get no request: the label and the stored name and id are taken
                        // straight from the picked entry.
                        txt_changeCity.text = list[i].name.toString()
                        mSharedPrefManager.saveCityName = list[i].name.toString()
                        mSharedPrefManager.saveCityId = list[i].id
                        showSnackBar(
                            mContext,
                            mView,
                            getString(R.string.edit_saved),
                            R.color.colorGreen
                        )
                        cityChanged = true
                    }

                }
            }
            // The 300 ms delay lets the close animation finish before dismissal. The dialog closes
            // on this timer whether or not the changeCity request has returned.
            Handler().postDelayed({
                dialog.dismiss()
            }, 300)
        }
        imageClose.setOnClickListener {
            card.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_close_dialog))
            Handler().postDelayed({
                dialog.dismiss()
            }, 300)
        }
        dialog.show()
    }


    /**
     * Sends the city id with the bearer token. On success, the label and stored name and id come
     * from the user data the server returns, not from the picked list entry. A false isValue shows
     * the server's msg in red, and an HTTP error shows the connection error.
     */
    internal fun changeCity(dialog: Dialog, cityId: Int) {
        showMyProgressBar()
        RetroWeb.getClient.changeCity(
            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!,
            cityId
        ).enqueue(object : Callback<SignUpResponse> {
            override fun onFailure(call: Call<SignUpResponse>, t: Throwable) {
                hideMyProgressBar()
                handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<SignUpResponse>,
                response: Response<SignUpResponse>
            ) {
                hideMyProgressBar()
                if (response.isSuccessful) {
                    if (response.body()!!.isValue) {
                        dialog.cancel()
                        txt_changeCity.text = response.body()!!.data.cityName
                        mSharedPrefManager.saveCityName = response.body()!!.data.cityName
                        mSharedPrefManager.saveCityId = response.body()!!.data.cityId
                        Log.e("CIty_ID", response.body()!!.data.cityName)
                        showSnackBar(
                            mContext,
                            mView,
                            response.body()!!.msg!!,
                            R.color.colorGreen
                        )
                        cityChanged = true
                    } else showSnackBar(
                        mContext,
                        mView,
                        response.body()!!.msg!!,
                        R.color.colorRed
                    )
                } else showSnackBar(
                    mContext,
                    mView,
                    getString(R.string.connection_error),
                    R.color.colorRed
                )
            }
        })
    }

    /**
     * For a signed-in user, the server is asked first, and the language is stored and applied only
     * when the reply's value is the string "1". Any other value, or an unsuccessful status, leaves
     * the sheet open with no message. On success, MainActivity restarts with the task cleared, so
     * every screen is recreated under the new locale. A guest's choice is applied at once, and the
     * app restarts from SplashActivity.
     */
    internal fun changeLang(lang: String, bottomSheetDialog: BottomSheetDialog) {
        if (mSharedPrefManager.loginStatus) {
            showMyProgressBar()
            RetroWeb.getClient.changeLang(
                Constant.bearer + mSharedPrefManager.token,
                lang
            ).enqueue(object : Callback<ChangeLangResponse> {
                override fun onResponse(
                    call: Call<ChangeLangResponse>,
                    response: Response<ChangeLangResponse>
                ) {
                    hideMyProgressBar()
                    if (response.isSuccessful) {
                        if (response.body()!!.value == "1") {
                            mLanguagePrefManager.appLanguage = lang
                            setConfig(mLanguagePrefManager.appLanguage, mContext)
                            bottomSheetDialog.cancel()
                            startActivity(Intent(mContext, MainActivity::class.java))
                            finishAffinity()
                        }
                    }
                }

                override fun onFailure(call: Call<ChangeLangResponse>, t: Throwable) {
                    hideMyProgressBar()
                    handleException(mContext, t)
                    t.printStackTrace()
                }
            })
        } else {
            mLanguagePrefManager.appLanguage = lang
            setConfig(mLanguagePrefManager.appLanguage, this)
            bottomSheetDialog.cancel()
            startActivity(Intent(this, SplashActivity::class.java))
            finishAffinity()
        }
    }

    /**
     * Runs only for signed-in users. It loads the user's profile with checkUser and syncs the city
     * label and the four switches from it.
     */
    private fun checkNotificationStatus() {
        if (mSharedPrefManager.loginStatus) {
            showMyProgressBar()
            RetroWeb.getClient.checkUser(
                Constant.bearer + mSharedPrefManager.token,
                mLanguagePrefManager.appLanguage!!
            ).enqueue(object : retrofit2.Callback<SignUpResponse> {
                override fun onFailure(call: Call<SignUpResponse>, t: Throwable) {
                    hideMyProgressBar()
                    handleException(mContext, t)
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<SignUpResponse>,
                    response: Response<SignUpResponse>
                ) {
                    hideMyProgressBar()
                    if (response.isSuccessful) {
                        if (response.body()!!.isValue) {
                            val data: UserModel = response.body()!!.data
                            txt_changeCity.text = data.cityName
                            // A switch is only ever turned on here, and only when its flag equals
                            // 1. A 0 or any other value leaves the switch as the layout set it.
                            if (data.notify == 1) notification_switch.isChecked = true
                            if (data.notifyOffers == 1) notificationOffer_switch.isChecked = true
                            if (data.notifyOrders == 1) notificationOrders_switch.isChecked = true
                            if (data.notifyFollowedSellers == 1) notificationFollow_switch.isChecked =
                                true
                        } else showSnackBar(
                            mContext,
                            mView,
                            response.body()!!.msg!!,
                            R.color.colorRed
                        )
                    } else showSnackBar(
                        mContext,
                        mView,
                        getString(R.string.connection_error),
                        R.color.colorRed
                    )
                }
            })

        }
    }

    /**
     * Sends the tapped switch's type key with the bearer token. For example, a switch that was off
     * and is tapped shows on. If the reply's isValue is false, it flips back to off and a red
     * snackbar shows the server's msg.
     */
    private fun notificationStatus(switchCompat: CompoundButton, type: String) {
        showMyProgressBar()
        RetroWeb.getClient.controlNotification(Constant.bearer + mSharedPrefManager.token, type)
            .enqueue(object : Callback<BaseResponse> {
                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    hideMyProgressBar()
                    switchCompat.isChecked = !switchCompat.isChecked
                    handleException(mContext, t)
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
                    hideMyProgressBar()
                    // A change that is not saved, here or on failure, turns the tapped switch back.
                    if (!response.isSuccessful || !response.body()!!.isValue)
                        switchCompat.isChecked = !switchCompat.isChecked
                    // Once the switch state is settled, the outcome maps to one snackbar: green
                    // edit_saved when saved, red server msg when refused, red connection error on
                    // an HTTP failure.
                    if (response.isSuccessful) {
                        if (response.body()!!.isValue) {
                            showSnackBar(mContext, mView, getString(R.string.edit_saved), R.color.colorGreen)
                            switchCompat.isChecked = switchCompat.isChecked

                        } else showSnackBar(mContext, mView, response.body()!!.msg!!, R.color.colorRed)
                    } else showSnackBar(
                        mContext,
                        mView,
                        getString(R.string.connection_error),
                        R.color.colorRed
                    )
                }
            })
    }


    /**
     * activity_setting supplies the views reached through the synthetic imports, such as the
     * switches, labels and image_back.
     */
    override fun getLayoutResource() = R.layout.activity_setting

    override fun isRecycle() = false;

}
