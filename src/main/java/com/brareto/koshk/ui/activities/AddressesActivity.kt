/*
 * Lists the user's saved addresses and opens a map screen for adding one. Addresses load once at
 * startup and again on each swipe-to-refresh. The add button opens MapAddAddressActivity with
 * "from" set to "addToProfile", but only while location is enabled; otherwise a location-settings
 * request is shown. onActivityResult handles request code 100, opening the same map screen on
 * RESULT_OK. getAddresses sets the refresh indicator and empty view around one asynchronous
 * request.
 */
package com.brareto.koshk.ui.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.AddressResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.Uitls.PermissionUtils
import com.brareto.koshk.ui.adapters.AddressAdapter
import kotlinx.android.synthetic.main.activity_addresses.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddressesActivity : ParentActivity() {
    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }
    override fun initializeComponents() {
        setTitle(getString(R.string.addresses))
        // Set before the first load so the adapter created in the callback has a layout manager.
        rvRecycle!!.layoutManager = LinearLayoutManager(mContext)
        getAddresses()
        swipeRefresh!!.setOnRefreshListener {
            getAddresses()
        }
        butt_addAddress.setOnClickListener {
            // Location must be on before the map screen opens.
            if (PermissionUtils.isLocationEnabled(mContext)) {
                val intent = Intent(mContext, MapAddAddressActivity::class.java)
                intent.putExtra("from", "addToProfile")
                startActivity(intent)
                MyAnimations.animateSplit(mContext)
            } else {
                PermissionUtils.displayLocationSettingsRequest(
                    mContext,
                    mActivity
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data are ignored entirely, so a cancellation that carries no Intent
        // shows no message.
        if (requestCode == 100 && data != null) {
                       when (resultCode) {
                Activity.RESULT_OK -> {
                    startActivity(
                        Intent(
                            mContext,
                            MapAddAddressActivity::class.java
                        ).putExtra("from", "addToProfile")
                    )
                    MyAnimations.animateSplit(mContext)
                }
                // Declining the request leaves the user here with a red message that it must be
                // accepted.
                Activity.RESULT_CANCELED -> CommonUtil.showSnackBar(
                    mContext, mView,
                    getString(R.string.must_accept), R.color.colorRed
                )
            }
        }
    }

    private fun getAddresses() {
        // The spinner shows during the request, and the empty view is hidden so an earlier "no
        // items" state does not show while reloading.
        swipeRefresh!!.isRefreshing = true
        layNoItem!!.visibility = View.GONE
        RetroWeb.getClient.getAllAddresses(Constant.bearer + mSharedPrefManager.token, mLanguagePrefManager.appLanguage!!)
            .enqueue(object : Callback<AddressResponse> {
                override fun onResponse(
                    call: Call<AddressResponse>,
                    response: Response<AddressResponse>
                ) {
                    // Any response stops the spinner and hides the empty view before the body is
                    // checked.
                    swipeRefresh!!.isRefreshing = false
                    layNoItem!!.visibility = View.GONE
                    hideMyProgressBar()
                    if (response.isSuccessful) {
                        // A non-2xx status or an isValue of false changes nothing further, so the
                        // list keeps whatever it showed before.
                        if (response.body()!!.isValue!!) {
                            // A non-empty list gets a new adapter each time, replacing the
                            // previous list; an empty one shows layNoItem.
                            if (!response.body()!!.data!!.isNullOrEmpty()) {
                                rvRecycle!!.adapter = AddressAdapter(mContext,response.body()!!.data, R.layout.rv_card_address)

                            } else {
                                layNoItem!!.visibility = View.VISIBLE
                            }
                        }
                    }
                }

                // On failure the spinner stops and the current list stays as it was, with the
                // exception passed to handleException.
                override fun onFailure(call: Call<AddressResponse>, t: Throwable) {
                    swipeRefresh!!.isRefreshing = false
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }
            })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_addresses
    }

    override fun isRecycle(): Boolean {
        return true
    }


}
