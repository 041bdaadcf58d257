/*
 * Screen that takes a location passed in by intent (coordinates plus address text) and collects an
 * address name, building, apartment, nearby landmark and phone number for it, then saves the
 * result on the server. The "from" extra picks the mode. With "edit", the stored address is loaded
 * by id to prefill the fields, and the save button calls the edit endpoint. With any other value,
 * it adds a new address. Each request shows the progress bar, and both callbacks hide it; success
 * navigates away, and failure shows a red snackbar.
 */
package com.brareto.koshk.ui.activities

import android.content.Intent
import android.util.Log

import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.AddAddressResponse
import com.brareto.koshk.Model.SingleAddressResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.Uitls.Validation

import kotlinx.android.synthetic.main.activity_add_address.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddAddressActivity : ParentActivity() {


    /**
     * Read from the "lat" and "lng" extras in initializeComponents, falling back to 0.0 when an
     * extra is absent; both are sent unchanged in either request.
     */
    var addressLat: Double = 0.0
    var addressLng: Double = 0.0
    var address: String = ""
    /**
     * "edit" selects the edit flow. After an add, "addToProfile" leads to AddressesActivity, and
     * any other value, including null, leads to MakeOrderActivity.
     */
    private var from: String? = null
    /**
     * Set only in edit mode, and 0 if the extra is missing; getSingleAddress and editAddress
     * dereference it with !!, so they run only after this is assigned.
     */
    var addressId: Int? = null

    override fun onBackPressed() {
        // The slide-down transition is applied after the default back handling has finished the
        // activity.
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_add_address
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun initializeComponents() {
        title = getString(R.string.add_address)
        from = intent.getStringExtra("from")

        // The prefill request starts before the location extras are read; its asynchronous reply
        // fills only the text inputs, never the coordinates or address.
        if (from == "edit"){
            addressId = intent.getIntExtra("addressId",0)
            Log.e("ADDRESS_ID", addressId.toString())
            getSingleAddress()
        }
        addressLat = intent.getDoubleExtra("lat", 0.0)
        addressLng = intent.getDoubleExtra("lng", 0.0)
        // The !! makes the "address" extra required in every mode; opening the screen without it
        // throws here.
        address = intent.getStringExtra("address")!!
        Log.e("DETAILS!!!", "$address ,,,, $addressLat ,,,, $addressLng")
        txt_addressOnMap.text = address
        // Tapping the address text closes this screen rather than letting the user edit the
        // address here.
        txt_addressOnMap.setOnClickListener {
            finish()
            MyAnimations.animateSwipeRight(mContext)
        }


        butt_saveAddress.setOnClickListener {
            // Only addNewAddress checks the fields before sending; editAddress sends them as
            // typed.
            if (from == "edit"){
                editAddress()
            }else {
                addNewAddress()
            }
        }
    }

    private fun addNewAddress() {
        // Checks run in order (name, building, apartment, nearby, then phone length) and return at
        // the first flagged field, so no request is sent until all pass.
        if (Validation.checkEditTextError(ed_addressName, getString(R.string.required))) return
        if (Validation.checkEditTextError(ed_buildNum, getString(R.string.required))) return
        if (Validation.checkEditTextError(ed_apartNum, getString(R.string.required))) return
        if (Validation.checkEditTextError(ed_nearby, getString(R.string.required))) return
        if (Validation.checkPhoneLength(ed_phone, getString(R.string.phone_length))) return
        showMyProgressBar()
        // The auth header is Constant.bearer joined to the saved token, and the language value
        // must be non-null because of !!.
        RetroWeb.getClient.addNewAddress(
            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!,
            ed_phone.text.toString(),
            ed_addressName.text.toString(),
            addressLat,
            addressLng,
            address,
            ed_buildNum.text.toString(),
            ed_apartNum.text.toString(),
            ed_nearby.text.toString()
        ).enqueue(object : Callback<AddAddressResponse> {
            override fun onFailure(call: Call<AddAddressResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<AddAddressResponse>,
                response: Response<AddAddressResponse>
            ) {
                hideMyProgressBar()
                // Three outcomes: an HTTP failure shows the generic connection error; a body with
                // isValue false shows the server's msg; isValue true navigates away.
                if (response.isSuccessful) {
                    if (response.body()!!.isValue) {
                        if (from == "addToProfile") {
                            val intent = Intent(mContext, AddressesActivity::class.java)
                            // With the default launch mode, CLEAR_TOP finishes any activities
                            // above an existing AddressesActivity, including this one, and
                            // recreates that screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                        } else {
                            val intent = Intent(mContext, MakeOrderActivity::class.java)
                            // Adding SINGLE_TOP keeps an existing MakeOrderActivity instance and
                            // delivers this intent to it instead of recreating it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            startActivity(intent)
                        }

                    } else {
                        CommonUtil.showSnackBar(
                            mContext,
                            mView,
                            response.body()!!.msg!!,
                            R.color.colorRed
                        )
                    }
                } else {
                    CommonUtil.showSnackBar(
                        mContext,
                        mView,
                        getString(R.string.connection_error),
                        R.color.colorRed
                    )
                }

            }

        })
    }

    private fun getSingleAddress() {
        showMyProgressBar()
        RetroWeb.getClient.singleAddress(
            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!,
            addressId!!
        ).enqueue(object : Callback<SingleAddressResponse> {
            // On failure, the inputs stay empty and the user can still type values and save.
            override fun onFailure(call: Call<SingleAddressResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<SingleAddressResponse>, response: Response<SingleAddressResponse>
            ) {
                hideMyProgressBar()
                if (response.isSuccessful) {
                    // An unsuccessful response or isValue false shows nothing, leaving the fields
                    // blank.
                    if (response.body()!!.isValue) {
                        // arr holds one address; its title, building, apartment, nearbyLandmark
                        // and phone fill the five inputs.
                        val arr = response.body()!!.arr
                        ed_addressName
                            .setText(arr.title)
                        ed_buildNum
                            .setText(arr.building)
                        ed_apartNum
                            .setText(arr.apartment)
                        ed_nearby
                            .setText(arr.nearbyLandmark)
                        ed_phone
                            .setText(arr.phone)
                    }
                }
            }
        })
    }

    private fun editAddress() {
        showMyProgressBar()
        // Sends the same fields as addNewAddress plus addressId; location values come from the
        // intent, not from the loaded address.
        RetroWeb.getClient.editAddress(
            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!,
            addressId!!,
            ed_phone.text.toString(),
            ed_addressName.text.toString(),
            addressLat,
            addressLng,
            address,
            ed_buildNum.text.toString(),
            ed_apartNum.text.toString(),
            ed_nearby.text.toString()

        ).enqueue(object : Callback<AddAddressResponse> {
            override fun onFailure(call: Call<AddAddressResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<AddAddressResponse>,
                response: Response<AddAddressResponse>
            ) {
                hideMyProgressBar()
                if (response.isSuccessful) {
                    if (response.body()!!.isValue) {


                        // A successful edit always returns to AddressesActivity, whatever screen
                        // opened this one.
                        val intent = Intent(mContext, AddressesActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)


                    } else {
                        CommonUtil.showSnackBar(
                            mContext,
                            mView,
                            response.body()!!.msg!!,
                            R.color.colorRed
                        )
                    }
                } else {
                    CommonUtil.showSnackBar(
                        mContext,
                        mView,
                        getString(R.string.connection_error),
                        R.color.colorRed
                    )
                }

            }

        })
    }
}
