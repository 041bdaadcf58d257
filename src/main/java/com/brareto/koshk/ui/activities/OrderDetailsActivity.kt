/*
 * Shows one order, fetched from the server by the id in the launching intent. It fills a details
 * screen with dates, progress icons, products and prices, and lets the customer chat with the
 * seller, confirm receipt and review the seller. initializeComponents reads the extras, wires the
 * click handlers and starts getOrderDetails, whose successful response is stored in
 * singleOrderModel. The chat, confirm and rating handlers all read that field with !!, so they
 * expect the details to have loaded first. confirmOrderReceived moves the local status from 4 to
 * 5, so the next tap on the confirm button opens the rating dialog instead.
 */
package com.brareto.koshk.ui.activities

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.BaseResponse
import com.brareto.koshk.Model.MakeRoomResponse
import com.brareto.koshk.Model.SingleOrderModel
import com.brareto.koshk.Model.SingleOrderResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.Uitls.Validation
import com.brareto.koshk.ui.adapters.OrderProductAdapter
import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton

import de.hdodenhof.circleimageview.CircleImageView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fills in the hooks that ParentActivity declares: the layout resource, the recycle flag and the
 * component setup. It also overrides back navigation so that a launch with a nonzero "fromFcm"
 * extra returns to MainActivity.
 */
class OrderDetailsActivity : ParentActivity() {
    /**
     * Read from the "orderId" extra, defaulting to 0 when absent. It is sent to the details,
     * chat-room and confirm-received endpoints.
     */
    var orderId : Int = 0
    /**
     * Stays null until a details response arrives with isValue true. confirmOrderReceived changes
     * its status in place after the server accepts the confirmation.
     */
    var singleOrderModel : SingleOrderModel?=null
    override fun getLayoutResource(): Int {
        return R.layout.activity_order_details
    }
    /**
     * Any nonzero "fromFcm" extra makes both back paths start MainActivity with "from" = 3 and
     * finish, instead of popping normally.
     */
    var fromFcm =0
    override fun isRecycle(): Boolean {
       return false
    }

    /**
     * The extras must be read before getOrderDetails, because the request sends orderId. The
     * layout manager is attached here so the adapter set later in the response callback can lay
     * out rows.
     */
    override fun initializeComponents() {
        setTitle(getString(R.string.my_orders))
        orderId = intent.getIntExtra("orderId" ,0)
        fromFcm = intent.getIntExtra("fromFcm" , 0)
        val productsRecyclerView =findViewById<RecyclerView>(R.id.rv_products)
        productsRecyclerView.layoutManager = LinearLayoutManager(mContext)
        iconsAction()
        getOrderDetails()
    }
    /**
     * Both branches end with the slide-down transition. With fromFcm 0 the default back behaviour
     * runs; otherwise MainActivity is started with "from" = 3 and this screen is finished.
     */
    override fun onBackPressed() {
        if (fromFcm == 0) {
            super.onBackPressed()
        }else{
            startActivity(Intent(mContext, MainActivity::class.java).putExtra("from", 3))
            finish()
        }
        MyAnimations.animateSlideDown(mContext)
    }
    /**
     * Registers the click listeners only; no request is made here. The back icon follows the same
     * fromFcm rule as onBackPressed.
     */
    private fun iconsAction() {
        findViewById<ImageView>(R.id.image_back).setOnClickListener {
            if (fromFcm == 0) {
                onBackPressed()
            }else{
                startActivity(Intent(mContext, MainActivity::class.java).putExtra("from", 3))
                finish()
            }
            MyAnimations.animateSlideDown(mContext)
        }

        // getRoom reads singleOrderModel!!.seller.id, so the chat button depends on the details
        // having loaded.
        findViewById<FloatingActionButton>(R.id.butt_chat).setOnClickListener {
          getRoom()
        }
        // The confirm button's action depends on the current order status
        findViewById<Button>(R.id.butt_confirm).setOnClickListener {
            // Example: at status 4 a tap sends confirmOrderReceived; once that succeeds the local
            // status is 5, so a second tap opens rateSellerDialog. Statuses 0 to 3 only show a red
            // snackbar explaining what must happen first. Status 6, or any other value, matches no
            // branch and does nothing.
            when(singleOrderModel!!.status){
                0,1 ->{
                    CommonUtil.showSnackBar(mContext, findViewById<NestedScrollView>(R.id.mView),getString(R.string.delegate_must_accept)
                            , R.color.colorRed)
                }
                2 ->{
                    CommonUtil.showSnackBar(mContext, findViewById<NestedScrollView>(R.id.mView),getString(R.string.delegate_must_receive)
                            , R.color.colorRed)
                }
                3 ->{
                    CommonUtil.showSnackBar(mContext, findViewById<NestedScrollView>(R.id.mView),getString(R.string.delegate_in_road)
                            , R.color.colorRed)
                }
                4 ->{
                    confirmOrderReceived()
                }
                5->{
                    rateSellerDialog()
                }
            }

        }





    }

    /**
     * Offline, the details layout is hidden and a snackbar is shown, and nothing retries
     * automatically. Online, the request carries the bearer token, the app language and orderId.
     */
    private fun getOrderDetails() {
        if (CommonUtil.isNetworkAvailable(mContext)) {
            showMyProgressBar()
            RetroWeb.getClient.singleOrderDetails(
                Constant.bearer + mSharedPrefManager.token,
                mLanguagePrefManager.appLanguage!!,
                orderId
            ).enqueue(object : Callback<SingleOrderResponse> {
                override fun onResponse(
                    call: Call<SingleOrderResponse>,
                    response: Response<SingleOrderResponse>
                ) {
                    // The progress bar is hidden first in both callbacks, so it is cleared on
                    // every result path.
                    hideMyProgressBar()
                    if (response.isSuccessful) {
                        // body()!! assumes a successful HTTP status always comes with a parsed
                        // body.
                        if (response.body()!!.isValue) {
                            // The details layout becomes visible only here, when the server marks
                            // the response valid.
                            findViewById<ConstraintLayout>(R.id.layoutDetails).visibility =
                                View.VISIBLE
                            singleOrderModel = response.body()!!.data
                          findViewById<TextView>(R.id.txt_orderDate).text =
                                getString(R.string.order_date) + " " +  singleOrderModel!!.date
                            findViewById<TextView>(R.id.txt_orderTime).text =
                                getString(R.string.order_time) + " " + singleOrderModel!!.time
                            // "myself" means pickup from the branch: the map link and its icon are
                            // shown, and the on-the-way step is hidden because there is no transit
                            // stage.
                            if (singleOrderModel!!.deliveredType == "myself") {
                                findViewById<TextView>(R.id.txt_receiptCode).text = getString(R.string.receipt_from_branch)
                                findViewById<TextView>(R.id.txtGoMap).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.image).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.txtGoMap).setOnClickListener {
                                    // The map opens only when both lat and lng are non-empty
                                    // strings; otherwise the tap does nothing.
                                    if (singleOrderModel!!.seller.lat != "") {
                                        if (singleOrderModel!!.seller.lng != "") {
                                            CommonUtil.goToGoogleMap(
                                                mContext, singleOrderModel!!.seller.lat.toDouble(),
                                                singleOrderModel!!.seller.lng.toDouble()
                                                , singleOrderModel!!.seller.address
                                            )
                                        }
                                    }
                                }
                                findViewById<ImageView>(R.id.image_onWay).visibility = View.GONE
                                findViewById<TextView>(R.id.txtOnWay).visibility = View.GONE

                            } else {

                                // Any deliveredType other than "myself" gets the delivery-service
                                // label and leaves the map link and the on-way step as the layout
                                // defines them.
                                findViewById<TextView>(R.id.txt_receiptCode).text = getString(R.string.delivery_service)


                            }
                            // Update the progress icons and buttons for the current order status
                            when (singleOrderModel!!.status) {
                                // Nothing is accepted yet, so all three step icons are off, and
                                // neither confirmation nor chat is offered.
                                0, 1 -> {
                                    findViewById<ImageView>(R.id.image_accept)
                                        .setImageResource(R.drawable.radiooffbutton)
                                    findViewById<ImageView>(R.id.image_onWay)
                                        .setImageResource(R.drawable.radiooffbutton)
                                    findViewById<ImageView>(R.id.image_done)
                                        .setImageResource(R.drawable.radiooffbutton)
                                    findViewById<Button>(R.id.butt_confirm).visibility = View.GONE
                                    findViewById<FloatingActionButton>(R.id.butt_chat).visibility = View.GONE
                                }
                                // Accepted but not yet picked up: only the first step is marked,
                                // with a looping animation, and the confirm button stays hidden.
                                2 -> {
                                    findViewById<Button>(R.id.butt_confirm).visibility = View.GONE
                                    findViewById<ImageView>(R.id.image_accept)
                                        .setImageResource(R.drawable.success)
                                    findViewById<ImageView>(R.id.image_accept).startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.infint_animation))

                                }
                                // The on-way icon is marked only for "by_store" delivery. Example:
                                // status 4 with "myself" marks the accept step, the on-way views
                                // are already gone from the pickup branch, and the confirm button
                                // is shown.
                                3, 4 -> {
                                    findViewById<ImageView>(R.id.image_accept)
                                        .setImageResource(R.drawable.success)
                                    if (singleOrderModel!!.deliveredType == "by_store") {
                                        findViewById<ImageView>(R.id.image_onWay)
                                            .setImageResource(R.drawable.success)
                                        findViewById<ImageView>(R.id.image_onWay).startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.infint_animation))
                                    }
                                    if(singleOrderModel!!.status ==3){
                                        findViewById<Button>(R.id.butt_confirm).visibility = View.GONE
                                    }else{
                                        findViewById<Button>(R.id.butt_confirm).visibility = View.VISIBLE
                                    }
                                }
                                // Delivered: all steps are marked and the confirm button becomes
                                // the rating button. It is hidden when reviewed is nonzero, so a
                                // seller can be rated only once from this screen. Otherwise its
                                // visibility is left as the layout inflated it.
                                5 ->{
                                    findViewById<ImageView>(R.id.image_accept)
                                        .setImageResource(R.drawable.success)
                                        findViewById<ImageView>(R.id.image_onWay)
                                            .setImageResource(R.drawable.success)
                                        findViewById<ImageView>(R.id.image_done)
                                            .setImageResource(R.drawable.success)
                                    findViewById<Button>(R.id.butt_confirm).text = getString(R.string.seller_evaluation)
                                    if(response.body()!!.data.reviewed != 0){
                                        findViewById<Button>(R.id.butt_confirm).visibility = View.GONE
                                    }
                                    findViewById<FloatingActionButton>(R.id.butt_chat).visibility = View.GONE
                                }
                                 // Status 6 hides both actions and leaves the step icons as the
                                 // layout inflated them.
                                 6 -> {
                                    findViewById<Button>(R.id.butt_confirm).visibility = View.GONE
                                    findViewById<FloatingActionButton>(R.id.butt_chat).visibility = View.GONE
                                }
                            }

                            // Accepted date
                            findViewById<TextView>(R.id.txt_acceptedDate).text =  singleOrderModel!!.acceptedDate

                            // Order way Date
                            findViewById<TextView>(R.id.txt_orderWayDate).text =  singleOrderModel!!.pickedupDate

                            // deliverd Date
                            findViewById<TextView>(R.id.txt_deliverdDate).text =   singleOrderModel!!.deliveredDate

                            // rv_products
                            findViewById<RecyclerView>(R.id.rv_products).adapter = OrderProductAdapter(mContext, singleOrderModel!!.products , 1)

                            // The number shown is the id from the response, not the orderId extra.
                            findViewById<TextView>(R.id.txt_orderNumber).text =  singleOrderModel!!.id.toString()

                            // The empty-string prefix forces string concatenation of the numeric
                            // price before the currency label is appended.
                            findViewById<TextView>(R.id.txt_totalOrder).text = "" + (
                                        singleOrderModel!!.totalPrice) + " " + getString(R.string.rial)

                            findViewById<TextView>(R.id.txt_deliveryCharge).text = "" + (
                                   singleOrderModel!!.shippingPrice) + " " + getString(R.string.rial)
                            // With a nonzero discount the payable total is computed here from
                            // totalPrice minus discount, for example 100.0 minus 15.0 shows "85.0"
                            // plus the currency label. shippingPrice is not added in either
                            // branch. With zero discount the server's priceAfterDiscount is shown,
                            // and the discount row keeps its layout visibility.
                            if (singleOrderModel!!.discount != 0.0) {
                                findViewById<RelativeLayout>(R.id.layoutDiscount).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.txt_discountValue).text = "" + (singleOrderModel!!.discount) + " " + getString(R.string.rial)
                                findViewById<TextView>(R.id.txt_totalAmount).text = "" + ((singleOrderModel!!.totalPrice) - singleOrderModel!!.discount) + " " + getString(R.string.rial)
                            }else{
                                findViewById<TextView>(R.id.txt_totalAmount).text = "" + (
                                       singleOrderModel!!.priceAfterDiscount)+" "+getString(R.string.rial)
                            }
                        } else {
                            // An invalid response shows the server's message; msg!! requires the
                            // server to send one in that case.
                            CommonUtil.showSnackBar(
                                mContext,
                                findViewById<NestedScrollView>(R.id.mView),
                                response.body()!!.msg!!, R.color.colorRed
                            )
                        }
                    } else
                        CommonUtil.showSnackBar(
                            mContext, findViewById<NestedScrollView>(R.id.mView),
                            getString(R.string.connection_error), R.color.colorRed
                        )
                }

                // Transport-level failures, such as no connection or a parse error, land here and
                // are handed to CommonUtil.handleException.
                override fun onFailure(call: Call<SingleOrderResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }
            })
        } else {
            // The details layout is hidden so that stale or empty fields are not shown without
            // data.
            findViewById<ConstraintLayout>(R.id.layoutDetails).visibility = View.GONE
            CommonUtil.showSnackBar(
                mContext, findViewById<NestedScrollView>(R.id.mView),
                getString(R.string.valid_network), R.color.colorRed
            )
        }
    }
    /**
     * Asks the server for a chat room tied to the seller and this order; unlike the other requests
     * it sends no language. On success the returned roomId and the seller's name, under the
     * "delegateName" key, go to ChatSingleRoomActivity.
     */
    private fun getRoom() {
        if (CommonUtil.isNetworkAvailable(mContext)) {
            showMyProgressBar()
            RetroWeb.getClient.makeChatRoom(
                Constant.bearer + mSharedPrefManager.token,
                singleOrderModel!!.seller.id,orderId
            )
                .enqueue(object : Callback<MakeRoomResponse> {
                    override fun onResponse(
                        call: Call<MakeRoomResponse>,
                        response: Response<MakeRoomResponse>
                    ) {
                        hideMyProgressBar()
                        if (response.isSuccessful) {
                            if (response.body()!!.isValue) {
                                    startActivity(
                                        Intent(mContext, ChatSingleRoomActivity::class.java)
                                            .putExtra("roomId",response.body()!!.roomId)
                                            .putExtra( "delegateName",singleOrderModel!!.seller.name)
                                    )
                                    // The diagonal transition is applied after starting the chat
                                    // screen, so it animates that navigation.
                                    MyAnimations.animateDiagonal(mContext)

                            } else {
                                CommonUtil.showSnackBar(
                                    mContext,
                                    findViewById<NestedScrollView>(R.id.mView),
                                    response.body()!!.msg!!, R.color.colorRed
                                )
                            }
                        } else
                            CommonUtil.showSnackBar(
                                mContext, findViewById<NestedScrollView>(R.id.mView),
                                getString(R.string.connection_error), R.color.colorRed
                            )
                    }

                    override fun onFailure(call: Call<MakeRoomResponse>, t: Throwable) {
                        hideMyProgressBar()
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                    }
                })
        } else {
            CommonUtil.showSnackBar(
                mContext, findViewById<NestedScrollView>(R.id.mView),
                getString(R.string.valid_network), R.color.colorRed
            )
        }
    }
    /**
     * Unlike the other requests, this one does no network check first; a call made while offline
     * ends in onFailure. It is reached only from the confirm button at status 4.
     */
    private fun confirmOrderReceived() {
            showMyProgressBar()
            RetroWeb.getClient.confirmReceivedOrder(
                Constant.bearer + mSharedPrefManager.token,
                mLanguagePrefManager.appLanguage!!, orderId
            )
                .enqueue(object : Callback<BaseResponse> {
                    override fun onResponse(
                            call: Call<BaseResponse>,
                            response: Response<BaseResponse>
                    ) {
                        hideMyProgressBar()
                        if (response.isSuccessful) {
                            if (response.body()!!.isValue) {
                                // The status is updated locally instead of reloading the order, so
                                // the confirm button's when-branch for 5 opens the rating dialog
                                // on the next tap. The view changes below imitate the status-5
                                // rendering of getOrderDetails.
                                singleOrderModel!!.status =5
                                findViewById<Button>(R.id.butt_confirm).text=getString(R.string.seller_evaluation)
                                findViewById<FloatingActionButton>(R.id.butt_chat).visibility = View.GONE
                                // Clears any looping on-way animation started for "by_store"
                                // orders before the done step plays its one-off scale animation.
                                findViewById<ImageView>(R.id.image_onWay).clearAnimation()
                                findViewById<ImageView>(R.id.image_done).setImageResource(R.drawable.success)
                                findViewById<ImageView>(R.id.image_done).startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale))
                                CommonUtil.showSnackBar(
                                        mContext,
                                        findViewById<NestedScrollView>(R.id.mView),
                                        response.body()!!.msg!!, R.color.colorGreen
                                )
                            } else {
                                // On an invalid response the status is left unchanged, so the
                                // button still triggers confirmation.
                                CommonUtil.showSnackBar(
                                        mContext,
                                        findViewById<NestedScrollView>(R.id.mView),
                                        response.body()!!.msg!!, R.color.colorRed
                                )
                            }
                        } else
                            CommonUtil.showSnackBar(
                                    mContext, findViewById<NestedScrollView>(R.id.mView),
                                    getString(R.string.connection_error), R.color.colorRed
                            )
                    }

                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        hideMyProgressBar()
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                    }
                })

    }
    /**
     * Builds and shows the rating dialog for the seller named in singleOrderModel. Submitting
     * sends the bar's rating, the seller id and the comment. On success the whole screen closes,
     * so the rating cannot be submitted twice from this instance.
     */
    private fun rateSellerDialog() {
        val dialog = Dialog(mContext)
        dialog.setContentView(R.layout.card_dialog_review_delegate)
        dialog.setCancelable(true)
        // dialog.window!! assumes the dialog has a window; the animation style and the full-width
        // layout apply to this dialog only.
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimationScale
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        dialog.show()
        val closeButton = dialog.findViewById<ImageView>(R.id.image_cancel)
        // Cancelling only dismisses the dialog; no request is made and the confirm button stays
        // available.
        closeButton.setOnClickListener { dialog.cancel() }
        dialog.findViewById<TextView>(R.id.txt_delegateName).text = singleOrderModel!!.seller.name
        Glide.with(mContext).load(singleOrderModel!!.seller.avatar)
                .into(dialog.findViewById<CircleImageView>(R.id.delegate_image))

            dialog.findViewById<Button>(R.id.button).setOnClickListener {
                    // When checkEditTextError returns true the handler stops before the progress
                    // bar or any request, so the comment must be filled in.
                    if (Validation.checkEditTextError(dialog.findViewById<EditText>(R.id.ed_comment), getString(R.string.required)))
                        return@setOnClickListener
                    showMyProgressBar()
                    RetroWeb.getClient.reviewStore(Constant.bearer+mSharedPrefManager.token,
                            mLanguagePrefManager.appLanguage!!,
                             dialog.findViewById<AppCompatRatingBar>(R.id.appCompatRatingBar).rating,
                             singleOrderModel!!.seller.id,
                             dialog.findViewById<EditText>(R.id.ed_comment).text.toString()).enqueue(object :
                            Callback<BaseResponse> {
                        override fun onResponse(
                                call: Call<BaseResponse>,
                                response: Response<BaseResponse>
                        ) {
                            hideMyProgressBar()
                            // A refusal or a non-successful HTTP status keeps the dialog open with a
                            // message.
                            if (response.isSuccessful) {
                                if (response.body()!!.isValue) {
                                    // The confirm button is hidden before finish() so it cannot be
                                    // tapped while the activity is closing.
                                    findViewById<Button>(R.id.butt_confirm).visibility = View.GONE
                                    dialog.cancel()
                                    CommonUtil.makeToast(mContext , getString(R.string.review_success))
                                    finish()
                                } else {
                                    CommonUtil.makeToast(mContext , response.body()!!.msg)
                                }
                            } else {
                                CommonUtil.makeToast(mContext , getString(R.string.connection_error))
                            }
                        }

                        // On a transport failure the dialog stays open and the error is passed to
                        // CommonUtil.handleException.
                        override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                            hideMyProgressBar()
                            CommonUtil.handleException(mContext, t)
                            t.printStackTrace()
                        }
                    })

            }
    }

}
