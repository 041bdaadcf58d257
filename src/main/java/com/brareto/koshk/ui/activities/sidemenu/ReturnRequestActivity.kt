/*
 * Collects a return request for one product: the reasons fetched from the server fill a spinner,
 * and each of two image pickers builds a multipart file part. A send button posts the product id,
 * reason, notes and both parts. initializeComponents starts the reason fetch and wires all
 * listeners. The fetch callback installs the spinner listener, and that listener is the only
 * writer of `reason`. The send button calls sentRetrievalRequest only after both image path
 * strings are non-empty, and that method's force-unwraps of the parts rely on this check.
 */
package com.brareto.koshk.ui.activities.sidemenu

import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.BaseResponse
import com.brareto.koshk.Model.ReasonResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.squareup.picasso.Picasso
import gun0912.tedimagepicker.builder.TedImagePicker
import kotlinx.android.synthetic.main.activity_return_request.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

class ReturnRequestActivity : ParentActivity() {

    /**
     * Taken from the "id" intent extra. It is 0 when the extra is missing, and the value is sent
     * unchanged.
     */
    var productId = 0
    /**
     * Null until a product image is picked. Each new pick replaces it.
     */
    private var productPart: MultipartBody.Part? = null
    private var billPart: MultipartBody.Part? = null
    /**
     * An empty string means no product image has been chosen. The send button checks this string,
     * not productPart.
     */
    var realProductImagePath = ""
    var realBillImagePath = ""
    /**
     * Filled in the same loop as reasonIdList, so index i refers to the same server reason in both
     * lists.
     */
    private var reasonNameList = ArrayList<String>()
    private var reasonIdList = ArrayList<Int>()
    /**
     * Stays empty until the spinner reports a selection. It is sent as-is.
     */
    private var reason = ""

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the activity has started finishing, so the slide-down plays as the screen
        // closes.
        MyAnimations.animateSlideDown(mContext)
    }

    override fun initializeComponents() {
        setTitle(getString(R.string.return_request))
        // The fetch runs asynchronously, so the listeners below are wired before reasons arrive.
        getReasons()
        productId = intent.getIntExtra("id", 0)
        Log.e("Id", productId.toString())

        selectProductImage.setOnClickListener {
            TedImagePicker.with(this@ReturnRequestActivity)
                .title(getString(R.string.personal_image))
                .backButton(R.drawable.cancel)
                .buttonBackground(R.drawable.btn_primary_10)
                .buttonTextColor(R.color.white)
                .buttonText(getString(R.string.select))
                .errorListener { message -> Log.d("ted", "message: $message") }
                .start { uri ->
                    realProductImagePath = CommonUtil.getPathFromUri(this@ReturnRequestActivity, uri)!!
                    // The path comes from CommonUtil.getPathFromUri with `!!`. A null result
                    // throws, and the earlier part and preview are kept.
                    val file = File(realProductImagePath)
                    val requestBody =
                        RequestBody.create(MediaType.parse("image/*"), file)
                    // Sent under the form field "product_image", using the picked file's own name.
                    productPart =
                        MultipartBody.Part.createFormData("product_image", file.name, requestBody)


                    // The preview is loaded from the uri, not the resolved path, and resized to
                    // 300x300 into the same view that opens the picker.
                    Picasso.get().load(uri).resize(300, 300).into(selectProductImage)

                }

        }
        // Mirrors the product picker, but writes realBillImagePath and billPart under the field
        // "bill_image".
        selectBillImage.setOnClickListener {
            TedImagePicker.with(this@ReturnRequestActivity)
                .title(getString(R.string.personal_image))
                .backButton(R.drawable.cancel)
                .buttonBackground(R.drawable.btn_primary_10)
                .buttonTextColor(R.color.white)
                .buttonText(getString(R.string.select))
                .errorListener { message -> Log.d("ted", "message: $message") }
                .start { uri ->
                    realBillImagePath = CommonUtil.getPathFromUri(this@ReturnRequestActivity, uri)!!
                    val file = File(realBillImagePath)
                    val requestBody =
                        RequestBody.create(MediaType.parse("image/*"), file)
                    billPart =
                        MultipartBody.Part.createFormData("bill_image", file.name, requestBody)


                    Picasso.get().load(uri).resize(300, 300).into(selectBillImage)

                }

        }
        butt_sendRequest.setOnClickListener {
            // Only the two image paths are validated, so an empty reason or empty notes still
            // pass. For example, if the product image is picked but the bill image is not, a red
            // snackbar shows and no request is sent.
            if (realProductImagePath == "" || realBillImagePath == "") {
              CommonUtil.showSnackBar(mContext, mView, getString(R.string.choose_all), R.color.colorRed)
            } else {
                sentRetrievalRequest()
            }
        }

    }

    override fun isRecycle(): Boolean {
        return false;
    }

    override fun getLayoutResource(): Int {
        return R.layout
            .activity_return_request;
    }

    private fun getReasons() {
        // Both callbacks hide the bar, whatever the outcome.
        showMyProgressBar()
        RetroWeb.getClient.reasons(mLanguagePrefManager.appLanguage!!)
            .enqueue(object : Callback<ReasonResponse> {
                override fun onFailure(call: Call<ReasonResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext,t)
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<ReasonResponse>,
                    response: Response<ReasonResponse>
                ) {
                    hideMyProgressBar()
                    if (response.isSuccessful) {
                        // When isValue is false the spinner gets no adapter, so `reason` stays
                        // empty.
                        if (response.body()!!.isValue) {
                            // Appends to the lists without clearing them first. It runs once per
                            // activity, from initializeComponents.
                            for (i in response.body()!!.data.indices) {
                           
                                reasonNameList.add(response.body()!!.data.get(i).reason)
                                reasonIdList.add(response.body()!!.data.get(i).id)
                            }

                            val adapter = ArrayAdapter(
                                mContext, R.layout.spinner_item, // Layout
                                reasonNameList // Array
                            )

                            // set the spinners adapter to the previously created one.
                            adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                            // The adapter is backed by reasonNameList itself, so spinner positions
                            // match list indices.
                            spin_reason.adapter = adapter
                            // Setting the listener after the adapter means that Spinner's initial
                            // selection callback fills `reason` with the first entry, without any
                            // user action.
                            spin_reason.onItemSelectedListener=spinnerSelectedReason
                        }
                    }

                }

            })
    }

    private val spinnerSelectedReason: AdapterView.OnItemSelectedListener =
        object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?, position: Int, id: Long
            ) {
                // For example, position 2 gives the text of the third reason returned by the
                // server.
                reason = reasonNameList.get(position)
                Log.e("<<<Reason", reason)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }

    /**
     * Relies on the send button's check that both images were picked, because productPart and
     * billPart are force-unwrapped.
     */
    private fun sentRetrievalRequest() {
        showMyProgressBar()
        // The auth header is Constant.bearer joined directly to the stored token. The arguments
        // follow the order of the retrievalOrder parameters.
        RetroWeb.getClient.retrievalOrder(
            Constant.bearer +mSharedPrefManager.token,mLanguagePrefManager.appLanguage!!,productId,reason,ed_nots.text.toString(),
            productPart!!,billPart!!
        )
            .enqueue(object : Callback<BaseResponse> {
                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext,t)
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
                    hideMyProgressBar()
                    if (response.isSuccessful) {
                        // On success the server message is toasted and the screen closes. When
                        // isValue is false the message is toasted and the screen stays open for
                        // another attempt.
                        if (response.body()!!.isValue) {
                            CommonUtil.makeToast(mContext, response.body()!!.msg)
                            finish()
                        } else {
                            CommonUtil.makeToast(mContext,response.body()!!.msg)
                        }
                    } else {
                        // A non-2xx status shows a generic connection error instead of any server
                        // message.
                        CommonUtil.makeToast(mContext,getString(R.string.connection_error))
                    }

                }

            }


            )
    }
}
