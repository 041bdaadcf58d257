/*
 * The cart tab. It observes the activity-scoped ShoppingViewModel, so every Room emission rebuilds
 * the adapter it feeds and updates the order button's text and enabled state. A coupon code is
 * sent to the server together with the current total and kept only when the reply accepts it.
 * Ordering needs a logged-in user; it passes the cart lines as JSON, plus any accepted coupon, to
 * MakeOrderActivity.
 */
package com.brareto.koshk.ui.fragments

import android.content.Intent
import android.view.View
import android.widget.Button

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.koshk.Base.BaseFragment
import com.brareto.koshk.Model.BaseResponse
import com.brareto.koshk.Model.GroupMakeOrder
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.Uitls.Validation
import com.brareto.koshk.room.ShoppingCardModel
import com.brareto.koshk.room.ShoppingViewModel
import com.brareto.koshk.ui.activities.LoginActivity
import com.brareto.koshk.ui.activities.MakeOrderActivity
import com.brareto.koshk.ui.adapters.ShoppingCartAdapter
import com.brareto.koshk.ui.adapters.ShoppingCartFavoriteAdapter
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_shopping_cart.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The cart tab: the cart lines and the removed items, both from Room. The total is recomputed from
 * the lines on every change of the cart table; the adapters move it by one unit price per tap.
 */
class ShoppingCartFragment : BaseFragment() {
    /**
     * Holds the last list the cart observer delivered; makeOrder builds the order from it, so it
     * starts empty until the first emission.
     */
    private var cartLines: List<ShoppingCardModel> = ArrayList()
    /**
     * Holds the code only while the server's last answer accepted it; a later rejected attempt
     * sets it back to null.
     */
    private var couponValue: String? = null

    override fun getLayoutResource(): Int = R.layout.fragment_shopping_cart
    override fun isRecycle(): Boolean = false

    override fun initializeComponents(view: View?) {
        // Kept in the companion, where it can be reached from outside this instance; it points at
        // the button of the most recently created view.
        buttonOrder = view!!.findViewById<Button>(R.id.butt_order)
        val emptyCart = view.findViewById<View>(R.id.layNoItem)
        rv_shoppingCart.layoutManager = LinearLayoutManager(mContext)
        rv_removedItems.layoutManager = LinearLayoutManager(mContext)

        // Scoped to the activity, so the view model outlives this fragment's view and other
        // fragments of that activity can share it.
        val shoppingViewModel = ViewModelProvider(requireActivity()).get(ShoppingViewModel::class.java)
        shoppingViewModel.allShoppingCards.observe(viewLifecycleOwner, Observer { list ->
            cartLines = list
            // Sums price times quantity over the lines: lines priced 10 × 2 and 5 × 3 give 20 + 15
            // = 35. This overwrites any change the adapters made to the total.
            totalPrice = list.sumBy { it.price * it.selectedQuantity.toInt() }
            showTotal()
            // Each emission gets a new adapter over a copy of the list, so changes the adapter
            // makes to its own list leave the observed list untouched.
            rv_shoppingCart.adapter = ShoppingCartAdapter(requireActivity(), ArrayList(list))
            emptyCart.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            // On an empty cart the button is disabled, so clicks reach makeOrder only while at
            // least one line exists.
            buttonOrder!!.isEnabled = list.isNotEmpty()
        })
        shoppingViewModel.deletedCards.observe(viewLifecycleOwner, Observer { list ->
            rv_removedItems.adapter = ShoppingCartFavoriteAdapter(requireActivity(), ArrayList(list))
        })

        butt_coupon.setOnClickListener { addCoupon() }
        buttonOrder!!.setOnClickListener { makeOrder() }
    }

    private fun showTotal() {
        // Reads the companion total, so a change the adapters make there shows up on the next
        // call.
        buttonOrder!!.text = getString(R.string.order_now) + " - " + totalPrice + " " + getString(R.string.rial)
    }

    private fun addCoupon() {
        // An empty code stops here, with the error shown on the field and no request sent.
        if (Validation.checkEditTextError(et_coupon, getString(R.string.required))) return
        val code = et_coupon.text.toString().trim()
        showMyProgressBar()
        // The total at this moment is sent; later cart changes do not trigger another coupon
        // check.
        RetroWeb.getClient.addCoupon(mLanguagePrefManager!!.appLanguage!!, code, totalPrice.toString())
            .enqueue(object : Callback<BaseResponse> {
                override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                    hideMyProgressBar()
                    if (response.isSuccessful) {
                        // A successful HTTP reply whose value is not accepted clears any earlier
                        // accepted code; a non-2xx reply changes nothing and shows no message.
                        couponValue = if (response.body()!!.isValue) code else null
                        CommonUtil.makeToast(mContext, response.body()!!.msg)
                    }
                }

                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext!!, t)
                }
            })
    }

    private fun makeOrder() {
        // A guest gets a toast and the login screen; nothing is sent and the cart is kept.
        if (!mSharedPrefManager!!.loginStatus) {
            CommonUtil.makeToast(mContext, getString(R.string.register_first))
            startActivity(Intent(mContext, LoginActivity::class.java))
            return
        }
        // Each cart line becomes one GroupMakeOrder with its group id, unit price and quantity, in
        // list order.
        val groups = cartLines.map { GroupMakeOrder(it.groupId, it.price, it.selectedQuantity.toInt()) }
        val intent = Intent(mContext, MakeOrderActivity::class.java)
        intent.putExtra("orderDetails", Gson().toJson(groups))
        // When no coupon was accepted, the extra is left out entirely rather than put as null.
        if (couponValue != null) intent.putExtra("couponValue", couponValue)
        startActivity(intent)
        // Called after startActivity, so the slide applies to the screen that was just opened.
        MyAnimations.animateSlideUp(mContext!!)
    }

    companion object {
        /**
         * Process-wide and shared by every instance; the next cart emission recomputes it.
         */
        var totalPrice = 0
        var buttonOrder: Button? = null
    }
}
