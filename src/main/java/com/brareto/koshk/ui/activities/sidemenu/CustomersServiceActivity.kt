/*
 * Lets the user reach customer service by phone or email. On setup it starts getServicesDetails,
 * whose callback fills the phone and emil fields, and it wires two buttons that read those fields
 * at tap time. The fields start empty, so the buttons hand off to the dialer or a mail app only
 * after a successful response with isValue set has arrived. Before that, or if the request fails,
 * a tap shows the not_available snackbar.
 */
package com.brareto.koshk.ui.activities.sidemenu

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Button
import android.widget.LinearLayout
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.ContactUsResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.MyAnimations
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CustomersServiceActivity : ParentActivity() {
    var phone = ""
    var emil= ""

    override fun initializeComponents() {
        setTitle(getString(R.string.customers_service))
        getServicesDetails()
        findViewById<Button>(R.id.butt_sendPhone).setOnClickListener {
            if (phone != "") {
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call, so no call permission is involved.
                val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                startActivity(callIntent)
            } else {
                CommonUtil.showSnackBar(
                    mContext,
                    findViewById<LinearLayout>(R.id.mView),
                    getString(R.string.not_available),
                    R.color.colorRed
                )
            }
        }
        findViewById<Button>(R.id.butt_sendEmail).setOnClickListener {
            if (emil != "") {
                // The address is passed as a one-element array because EXTRA_EMAIL takes a String
                // array, and the chooser lets the user pick which app sends the mail.
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "plain/text"
                intent.putExtra(
                    Intent.EXTRA_EMAIL,
                    arrayOf(emil)
                )
                intent.putExtra(Intent.EXTRA_SUBJECT, "subject")
                intent.putExtra(Intent.EXTRA_TEXT, "mail body")
                startActivity(Intent.createChooser(intent, ""))
            } else {
                CommonUtil.showSnackBar(
                    mContext,
                    findViewById<LinearLayout>(R.id.mView),
                    getString(R.string.not_available),
                    R.color.colorRed
                )
            }

        }


    }

    private fun getServicesDetails() {
        // This request carries neither a token nor a language. A non-successful status or isValue
        // false leaves phone and emil empty, so both buttons keep reporting not_available.
        RetroWeb.getClient.getContactUs()
            .enqueue(object : Callback<ContactUsResponse> {
                override fun onResponse(
                    call: Call<ContactUsResponse>,
                    response: Response<ContactUsResponse>
                ) {
                    if (response.isSuccessful) {
                        if (response.body()!!.isValue) {
                            Log.e("Phone", response.body()!!.data.phone)
                            phone = response.body()!!.data.phone
                            emil = response.body()!!.data.email
                        }
                    }

                }

                override fun onFailure(call: Call<ContactUsResponse>, t: Throwable) {

                }

            })
    }


    override fun getLayoutResource(): Int {
        return R.layout.activity_customers_service
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }


}
