/*
 * Shows the details of one bill. The bill id arrives as the "billId" intent extra and is sent with
 * a bearer token and the app language to fetch that order. The order and delivery dates and times
 * are copied from other intent extras given by the launching screen, not from the response. The
 * remaining fields, the product list and the totals come from the response. Any error is shown as
 * a red snackbar on mView.
 */
package com.brareto.koshk.ui.activities.sidemenu

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.SingleOrderModel
import com.brareto.koshk.Model.SingleOrderResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.adapters.BillDetailsAdapter
import kotlinx.android.synthetic.main.activity_bill_details.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BillDetailsActivity : ParentActivity() {

    /**
     * This stays null until a successful response arrives, so the !! reads only happen inside the
     * success branch.
     */
    var singleOrderModel : SingleOrderModel?=null
     /**
      * If the intent has no "billId" extra, this stays 0, and 0 is still sent as the order id.
      */
     var billId : Int = 0
    override fun getLayoutResource(): Int =
        R.layout.activity_bill_details

    override fun initializeComponents() {
        billId = intent.getIntExtra("billId",0)
        rv_products.layoutManager = LinearLayoutManager(mContext)
        title = getString(R.string.order_bill)
        getBillDetails()
    }

    private fun getBillDetails() {
        if (CommonUtil.isNetworkAvailable(mContext)){
            showMyProgressBar()
            RetroWeb.getClient.singleOrderDetails(Constant.bearer + mSharedPrefManager.token,mLanguagePrefManager.appLanguage!!,billId).enqueue(object :
                Callback<SingleOrderResponse> {
                override fun onResponse(call: Call<SingleOrderResponse>, response: Response<SingleOrderResponse>) {
                    hideMyProgressBar()
                    if (response.isSuccessful){
                        if (response.body()!!.isValue){
                            singleOrderModel = response.body()!!.data
                            // getStringExtra returns null for a missing extra, which leaves that
                            // text view empty.
                            txt_orderDate.text = intent.getStringExtra("createdAtDate")
                            txt_receiveDate.text = intent.getStringExtra("deliveredDate")
                            txt_orderTime.text = intent.getStringExtra("createTime")
                            txt_receiveTime.text = intent.getStringExtra("deliveredTime")
                            txt_orderNumber.text = singleOrderModel!!.id.toString()
                            txt_storeName.text = singleOrderModel!!.seller.name
                            // The count is the number of product entries, not a sum of their
                            // quantities.
                            txt_productCount.text = singleOrderModel!!.products.size.toString()
                            rv_products.adapter = BillDetailsAdapter(mContext,singleOrderModel!!.products)
                            txt_totalOrder.text = "${singleOrderModel!!.totalPrice} ${getString(R.string.rial)}"
                            txt_deliveryCharge.text = "${singleOrderModel!!.shippingPrice} ${getString(R.string.rial)}"
                            // Only an exact 0.0 discount hides the discount row. For example,
                            // totalPrice 100.0 with discount 15.0 shows the row with 15.0 and a
                            // total of 85.0. The shipping price is shown but is not added to
                            // either total.
                            if (singleOrderModel!!.discount != 0.0){
                                layoutDiscount.visibility = View.VISIBLE
                                txt_discountValue.text = "${singleOrderModel!!.discount} ${getString(R.string.rial)}"
                                // With a discount, the total is computed here on the device from
                                // totalPrice minus discount.
                                txt_totalAmount.text = "${singleOrderModel!!.totalPrice - singleOrderModel!!.discount} ${getString(R.string.rial)}"
                            }else{
                                // Without a discount, the server's priceAfterDiscount is shown
                                // unchanged.
                                txt_totalAmount.text = "${singleOrderModel!!.priceAfterDiscount} ${getString(R.string.rial)}"
                            }
                        }else{
                            CommonUtil.showSnackBar(mContext,mView,response.body()!!.msg!!, R.color.colorRed)
                        }
                    }else{
                        // A non-2xx response shows a generic connection-error snackbar and leaves
                        // the fields unfilled.
                        CommonUtil.showSnackBar(mContext,mView,getString(R.string.connection_error), R.color.colorRed)
                    }
                }

                override fun onFailure(call: Call<SingleOrderResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext,t)
                    t.printStackTrace()
                }

            })
        }else{
            // Without a network, no request is sent and no progress bar appears.
            CommonUtil.showSnackBar(mContext,mView,getString(R.string.valid_network), R.color.colorRed)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun isRecycle(): Boolean =
        false
}
