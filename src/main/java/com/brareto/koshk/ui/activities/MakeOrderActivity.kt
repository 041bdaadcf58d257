/*
 * Drives a three-step checkout in one screen, where a tab strip moves from address to payment to
 * confirmation and each step's data comes from requests sent through RetroWeb.getClient. The step
 * buttons select tabs, and the tab listener switches the visible views and starts that step's
 * load, so selecting a tab is what runs getUserAddresses or getPaymentWay. Fields carry the state
 * between steps: the chosen address, the receiving method, the payment row and the payment type
 * gate the next button. getOrderDetails fills ordersIdList, which payOrder later sends. Row clicks
 * from both the address adapter and the payment adapter arrive in onItemClick, told apart by the
 * id of the clicked view.
 */
package com.brareto.koshk.ui.activities

import android.content.Intent
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Listeners.OnItemClickListener
import com.brareto.koshk.Model.AddressModel
import com.brareto.koshk.Model.AddressResponse
import com.brareto.koshk.Model.BaseResponse
import com.brareto.koshk.Model.CreditCardsModel
import com.brareto.koshk.Model.CreditCardsResponse
import com.brareto.koshk.Model.PlaceOrderResponse
import com.brareto.koshk.Model.SellerInfoResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.Uitls.PermissionUtils
import com.brareto.koshk.room.ShoppingViewModel
import com.brareto.koshk.ui.adapters.BillAdapter
import com.brareto.koshk.ui.adapters.MakeOrderProductAdapter
import com.brareto.koshk.ui.adapters.SelectAddressAdapter
import com.brareto.koshk.ui.adapters.SelectCardAdapter
import com.brareto.koshk.ui.adapters.SellersInfoAdapter
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_make_order.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hosts the checkout and acts as its own item click listener, so both selection adapters report
 * row choices to onItemClick.
 */
class MakeOrderActivity : ParentActivity(), OnItemClickListener {

    /**
     * Adds a slide-down transition to the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }


    /**
     * Address chosen on step 0. Null means none is chosen, which blocks home delivery, and
     * edit_address resets it to null.
     */
    var addressModel: AddressModel? = null
    /**
     * Rows given to SelectAddressAdapter. onItemClick indexes this list by adapter position, so it
     * must be the same list the adapter was built with.
     */
    var addressList = ArrayList<AddressModel>()

    /**
     * Saved cards from the server followed by the wallet and cash rows that getPaymentWay appends.
     * onItemClick indexes it by adapter position.
     */
    var creditCardList = ArrayList<CreditCardsModel>()

    /**
     * Ids of the orders created by makeOrder. They are refilled on each successful call and sent
     * as a JSON array by payOrder.
     */
    var ordersIdList = ArrayList<Int>()
    /**
     * Empty means no usable payment is chosen. onItemClick sets it only to "cash" or "wallet", and
     * the next button needs it non-empty on step 1.
     */
    var paymentType = ""

    /**
     * Row picked on the payment step. getOrderDetails reads its name with !!, which holds because
     * paymentType only becomes non-empty at the moment this is set.
     */
    var creditCardModel: CreditCardsModel? = null
    /**
     * Set to "card" when the add-card dialog opens; onResume consumes it.
     */
    var addNew = ""
    /**
     * Value of the required "orderDetails" extra, passed unchanged to makeOrder.
     * initializeComponents throws if that extra is missing.
     */
    var myGroup = ""
    /**
     * Optional coupon from the "couponValue" extra. Empty means none; otherwise it prefills
     * etCoupon once the order details arrive.
     */
    var couponCodeValue = ""

    override fun getLayoutResource(): Int {
        return R.layout.activity_make_order
    }

    override fun isRecycle(): Boolean {
        return false
    }

    /**
     * The extras are read before any request is made. initTab adds the address tab already
     * selected before its listener is attached, so no load fires from it, and getUserAddresses is
     * called explicitly to fill the first step.
     */
    override fun initializeComponents() {
        title = getString(R.string.shopping_car)

        myGroup = intent.getStringExtra("orderDetails")!!
        if (intent.getStringExtra("couponValue") != null) {
            couponCodeValue = intent.getStringExtra("couponValue")!!
        }

        Log.e("LIST_GSON", myGroup)
        initRecycler()
        initTab()
        iconsAction()
        getUserAddresses()

    }

    override fun onResume() {
        super.onResume()
        // addNew is set when the add-card dialog is opened from the payment step, so coming back
        // to that step reloads the payment list once and shows the new card.
        if (addNew == "card" && tabOrderStep.selectedTabPosition == 1) {
            getPaymentWay()
            addNew = ""
        }
    }

    private fun initRecycler() {
        // All three lists are vertical. rv_all is reused in turn for addresses, payment rows and
        // seller branches.
        rv_all.layoutManager = LinearLayoutManager(mContext)
        rv_orders.layoutManager = LinearLayoutManager(mContext)
        rv_bill.layoutManager = LinearLayoutManager(mContext)
    }

    private fun initTab() {
        // The tabs are kept in fields so the buttons can move between steps with selectTab, which
        // triggers the listener below.
        addressTap =
            tabOrderStep.newTab().setText(getString(R.string.address))
        paymentTap =
            tabOrderStep.newTab().setText(getString(R.string.payment))
        confirmTap =
            tabOrderStep.newTab().setText(getString(R.string.confirm))

        tabOrderStep.addTab(addressTap!!, 0, true)
        tabOrderStep.addTab(paymentTap!!, 1)
        tabOrderStep.addTab(confirmTap!!, 2)


        // tabs can only be changed by the step buttons, not by touch
        val tabStrip = tabOrderStep.getChildAt(0) as LinearLayout
        for (i in 0 until tabStrip.childCount) {
            tabStrip.getChildAt(i).setOnTouchListener { v, event -> true }
        }

        tabOrderStep.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tap: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Each step resets its own views and reloads its data when selected.
            override fun onTabSelected(tap: TabLayout.Tab?) {
                when (tap!!.position) {
                    0 -> {
                        layoutButt.visibility = View.VISIBLE
                        layoutSelected.visibility = View.VISIBLE
                        orderDetails.visibility = View.GONE
                        // Returning to step 0 forces home delivery, so the highlighted button
                        // matches receivingMethod and the address list is shown again.
                        receivingMethod="by_store"
                        selectDeliveryMethod(btDelivery, btBranch)
                        getUserAddresses()
                    }
                    1 -> {
                        layoutButt.visibility = View.GONE
                        layoutSelected.visibility = View.VISIBLE
                        orderDetails.visibility = View.GONE
                        butt_add.visibility=View.VISIBLE
                        // Reloaded on every entry, so the list reflects the server's state each
                        // time.
                        getPaymentWay()
                    }
                    // Nothing is loaded here, because getOrderDetails fills these views before it
                    // selects this tab.
                    2 -> {
                        layoutButt.visibility = View.GONE
                        layoutSelected.visibility = View.GONE
                        orderDetails.visibility = View.VISIBLE
                    }
                }
            }

        })
    }

    /**
     * Either "by_store", which needs an address, or "myself", which is pickup from a seller branch
     * with no address. The value is sent to makeOrder.
     */
    var receivingMethod = "by_store"
    var addressTap: TabLayout.Tab? = null
    var paymentTap: TabLayout.Tab? = null
    var confirmTap: TabLayout.Tab? = null
    private fun iconsAction() {

        // The mode is set before selectDeliveryMethod runs, because that method reads it to pick
        // the icons and the add button's visibility.
        btDelivery.setOnClickListener {
            receivingMethod="by_store"
            selectDeliveryMethod(btDelivery, btBranch)
            getUserAddresses()
        }


        // Pickup replaces the address rows in rv_all with seller branches and hides the add
        // button.
        btBranch.setOnClickListener {
            receivingMethod="myself"
            selectDeliveryMethod(btBranch, btDelivery)
            getProductsSellerInfo()

        }
        butt_next.setOnClickListener {
            // Step 0 needs an address only for home delivery, while pickup goes straight to
            // payment. Step 1 needs a payment type and then creates the order, which moves to step
            // 2 only on success.
            when (tabOrderStep.selectedTabPosition) {

                0 -> {

                    if (receivingMethod =="by_store"){
                        if (addressModel != null) {
                            tabOrderStep.selectTab(paymentTap, true)
                        } else {
                            CommonUtil.showSnackBar(mContext, mView, getString(R.string.choose_address), R.color.colorRed)
                        }
                    }else{
                       tabOrderStep.selectTab(paymentTap, true)
                    }


                }
                1 -> if (paymentType != "") {
                    getOrderDetails()

                } else {
                    CommonUtil.showSnackBar(
                        mContext,
                        mView,
                        getString(R.string.choose_payment_way),
                        R.color.colorRed
                    )
                }

            }

        }
        butt_add.setOnClickListener {

            // On step 0 this opens the map screen when location is enabled, otherwise it asks for
            // location settings. On step 1 it flags addNew so onResume reloads the payment list,
            // then opens the add-card dialog.
            when (tabOrderStep.selectedTabPosition) {

                0 -> {
                    if (PermissionUtils.isLocationEnabled(mContext)) {
                        val intent = Intent(mContext, MapAddAddressActivity::class.java)
                        intent.putExtra("from","addToMakeOrder")
                        startActivity(intent)
                        MyAnimations.animateSplit(mContext)
                    } else {
                        PermissionUtils.displayLocationSettingsRequest(mContext, mActivity)
                    }
                }
                1 -> {
                    addNew = "card"
                    CardsActivity.addNewCardDialog(mContext)

                }
            }

        }
        // Clearing the old choice makes the next button check again after the step is revisited.
        edit_address.setOnClickListener {
            addressModel = null
            tabOrderStep.selectTab(addressTap, true)
        }
        // paymentType is cleared together with the card, so the payment step must be completed
        // again.
        edit_card.setOnClickListener {
            creditCardModel = null
            paymentType = ""
            tabOrderStep.selectTab(paymentTap, true)
        }
        // Toggles the bill breakdown and flips the arrow icon to match.
        bill_details.setOnClickListener {
            if (layoutBill.visibility == View.GONE) {
                layoutBill.visibility = View.VISIBLE
                bill_details.setImageResource(R.drawable.arrowupsigntonavigate)
            } else {
                layoutBill.visibility = View.GONE
                bill_details.setImageResource(R.drawable.arrowdownsigntonavigate)
            }
        }
        // Pays for the orders that were created on entering the confirm step.
        butt_continues.setOnClickListener {
            payOrder()
        }
    }

    /**
     * Any new intent delivered to this running activity reloads the address list, whatever the
     * intent carries.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        getUserAddresses()
    }

    /**
     * The list and the empty notice are hidden first, so stale rows are not shown while loading. A
     * non-empty result installs a fresh adapter. An empty one shows the no-address notice and
     * pulses the add button with an endless animation until a later load clears it. A false
     * isValue shows the server message, a non-2xx status shows a connection error, and a failed
     * call goes to CommonUtil.handleException.
     */
    private fun getUserAddresses() {
        rv_all.visibility = View.GONE
        layoutNoItem.visibility = View.GONE
        showMyProgressBar()
        RetroWeb.getClient.getAllAddresses(
            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!
        )
            .enqueue(object : Callback<AddressResponse> {
                override fun onResponse(
                    call: Call<AddressResponse>,
                    response: Response<AddressResponse>
                ) {
                    hideMyProgressBar()
                    if (response.isSuccessful) {
                        if (response.body()!!.isValue) {
                            addressList = response.body()!!.data
                            if (addressList.isNotEmpty()) {
                                rv_all.visibility = View.VISIBLE
                                val adapter = SelectAddressAdapter(mContext, addressList)
                                adapter.setOnItemClickListener(this@MakeOrderActivity)
                                rv_all.adapter = adapter
                                butt_add.clearAnimation()

                            } else {
                                layoutNoItem.visibility = View.VISIBLE
                                txtNoItem.text = getString(R.string.no_address)
                                butt_add.startAnimation(
                                    AnimationUtils.loadAnimation(
                                        mContext,
                                        R.anim.infint_animation
                                    )
                                )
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

                override fun onFailure(call: Call<AddressResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

            })
    }

    /**
     * Response handling matches getUserAddresses, except that two local rows follow the server's
     * cards, wallet then cash. With two saved cards, positions 0 and 1 are cards, 2 is wallet and
     * 3 is cash.
     */
    private fun getPaymentWay() {
        rv_all.visibility = View.GONE
        showMyProgressBar()
        RetroWeb.getClient.getAllCreditCards(
            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!
        )
            .enqueue(object : Callback<CreditCardsResponse> {
                override fun onResponse(
                    call: Call<CreditCardsResponse>,
                    response: Response<CreditCardsResponse>
                ) {
                    hideMyProgressBar()
                    if (response.isSuccessful) {
                        if (response.body()!!.isValue) {
                            rv_all.visibility = View.VISIBLE
                            creditCardList = response.body()!!.data
                            // The wallet row shows the response's wallet value as text. The final
                            // "wallet" and "cash" strings are the types that onItemClick accepts.
                            creditCardList.add(
                                CreditCardsModel(
                                    "",
                                    "",
                                    0,
                                    getString(R.string.wallet),
                                    response.body()!!.wallet.toString(),
                                    "wallet"
                                )
                            )
                            creditCardList.add(
                                CreditCardsModel(
                                    "",
                                    "",
                                    0,
                                    getString(R.string.pay_cash),
                                    "",
                                    "cash"
                                )
                            )
                            val adapter = SelectCardAdapter(mContext, creditCardList)
                            adapter.setOnItemClickListener(this@MakeOrderActivity)
                            rv_all.adapter = adapter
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

                override fun onFailure(call: Call<CreditCardsResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

            })
    }

    /**
     * Runs from step 1 once a payment type is set. It fills the address and payment summary first,
     * then sends makeOrder with the address id (null for pickup), the order group, the payment
     * type and the receiving method. Only a successful response fills the lists and selects the
     * confirm tab.
     */
    private fun getOrderDetails() {
        if (receivingMethod=="by_store"){
            // addressModel is non-null here, because step 0 lets "by_store" through only with an
            // address chosen.
            txt_addressName.text = addressModel!!.title
            txt_address.text = addressModel!!.address
            txt_phone.text = addressModel!!.phone
            txt_address.visibility=View.VISIBLE
            txt_phone.visibility=View.VISIBLE
        }else{
            txt_addressName.text = getString(R.string.receipt_from_branch)
            txt_address.visibility=View.GONE
            txt_phone.visibility=View.GONE
        }

        txt_paymentWay.text = creditCardModel!!.name
        showMyProgressBar()
        RetroWeb.getClient.makeOrder(
            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!,
            addressModel?.id,
            myGroup,
            paymentType,
            receivingMethod
        )
            .enqueue(object : Callback<PlaceOrderResponse> {
                override fun onResponse(
                    call: Call<PlaceOrderResponse>,
                    response: Response<PlaceOrderResponse>
                ) {
                    hideMyProgressBar()
                    if (response.isSuccessful) {
                        if (response.body()!!.isValue) {
                            if (couponCodeValue!="") {
                                etCoupon.setText(couponCodeValue)
                            }

                            tax_number.text = getString(R.string.tax_number) + "  " + response.body()!!.taxNumber
                            val data = response.body()!!.data
                            // Cleared first, so repeated calls do not pile up ids from earlier
                            // orders.
                            ordersIdList.clear()

                            for (i in 0 until data.orders.size) {
                                ordersIdList.add(data.orders[i].id)
                            }
                            // The shown total is only the sum of the bills' shipping prices. For
                            // example, bills with 10.0 and 15.5 give "25.5" followed by the
                            // currency string.
                            var shippingPrice = 0.0
                            for (i in 0 until data.shopness.bill.size) {
                                shippingPrice += data.shopness.bill[i].shippingPrice
                            }
                            rv_orders.adapter = MakeOrderProductAdapter(mContext, data.orders)
                            tax_number.text = getString(R.string.tax_number) + " " + data.shopness.tax_number
                            rv_bill.adapter = BillAdapter(mContext, data.shopness.bill)
                            txt_total.text = "$shippingPrice ${getString(R.string.rial)}"
                            tabOrderStep.selectTab(confirmTap, true)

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

                override fun onFailure(call: Call<PlaceOrderResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

            })
    }
    /**
     * Sends the ids from the last makeOrder as a JSON array, so [12, 15] becomes "[12,15]", along
     * with the coupon text as typed or prefilled. saveCityId is dereferenced with !!, so a missing
     * stored city throws here. Success opens FinishOrderActivity.
     */
    private  fun payOrder() {
        val couponValue = etCoupon.text.toString()
        val orderIds = Gson().toJson(ordersIdList)
        Log.e("<<<orderIds", orderIds)
        showMyProgressBar()
        RetroWeb.getClient.payOrder(
            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!,
            orderIds,
            paymentType,
            mSharedPrefManager.saveCityId!!,
            mSharedPrefManager.userData.id,
            couponValue
        )
            .enqueue(object :
                Callback<BaseResponse> {
                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
                    hideMyProgressBar()
                    if (response.isSuccessful) {
                        if (response.body()!!.isValue) {
                            startActivity(Intent(mContext, FinishOrderActivity::class.java))
                            MyAnimations.animateSplit(mContext)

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

                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

            })
    }

    override fun onItemClick(myView: View?, position: Int) {
        // Address rows are recognised by the clicked view id (SelectAddressAdapter passes its
        // radio); any other view is treated as a payment row from creditCardList.
        if (myView!!.id == R.id.radio_address) {
            addressModel = addressList[position]
            Log.e("<<<AddressId", addressModel!!.id.toString())

        } else {
            creditCardModel = creditCardList[position]
            Log.e("<<<AddressId", creditCardModel!!.id.toString())
            // Only wallet and cash are accepted. Picking a saved card records the row but clears
            // paymentType and shows a not-available notice, so the next button stays blocked.
            if (creditCardModel!!.type == "cash" || creditCardModel!!.type == "wallet") {
                paymentType = creditCardModel!!.type
            } else {
                paymentType = ""
                CommonUtil.showSnackBar(mContext, mView, getString(R.string.not_available), R.color.colorRed)
            }


        }

    }

    /**
     * Handles only request code 100 with a non-null data intent. OK opens the map screen, here
     * without the "from" extra that the add button sets, and cancel shows the must-accept notice.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 100 && data != null) {
            when (resultCode) {
                RESULT_OK -> {
                    startActivity(Intent(mContext, MapAddAddressActivity::class.java))
                    MyAnimations.animateSplit(mContext)
                }
                RESULT_CANCELED -> {
                    CommonUtil.showSnackBar(mContext,mView,getString(R.string.must_accept),R.color.colorRed)
                }
            }
        }
    }


    /**
     * The first button gets the filled style and the second the outlined one. The icons and the
     * add button's visibility come from receivingMethod, not from the arguments, so callers must
     * set the mode before calling.
     */
    private fun selectDeliveryMethod(mButton1: Button, mButton2: Button) {
        mButton1.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
        mButton1.background = ContextCompat.getDrawable(mContext, R.drawable.btn_primary_10)
        mButton2.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
        mButton2.background = ContextCompat.getDrawable(mContext, R.drawable.border_primary_10)
        if (receivingMethod=="by_store"){
            butt_add.visibility=View.VISIBLE
            btDelivery.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.deliverywhite, 0)
            btBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.storeblue, 0)
        }else{
            butt_add.visibility=View.GONE
            btDelivery.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.deliveryblue, 0)
            btBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.storewhite, 0)

        }
    }

    /**
     * Reads the cart through ShoppingViewModel rather than the order extra. groupsId is shared by
     * the observer and cleared on each emission, so each request carries only the current cart's
     * group ids, duplicates included.
     */
    private fun getProductsSellerInfo() {

        val mShoppingViewModel = ViewModelProvider(this).get(ShoppingViewModel::class.java)
        val groupsId = ArrayList<Int>()

        // Each emission of the cart list sends the group id of every cart item to fetch seller
        // locations; the result replaces rv_all's adapter. One observer serves the screen.
        mShoppingViewModel.allShoppingCards!!.removeObservers(this)
        mShoppingViewModel.allShoppingCards!!.observe(this, Observer {
            groupsId.clear()
            for (item in it) {
                groupsId.add(item.groupId)
            }
            showMyProgressBar()
            // A false isValue or a non-2xx status leaves rv_all as it was and shows no message.
            RetroWeb.getClient.getSellersAddress(groupsId).enqueue(object : Callback<SellerInfoResponse> {
                override fun onResponse(call: Call<SellerInfoResponse>, response: Response<SellerInfoResponse>) {
                    hideMyProgressBar()
                    if (response.isSuccessful) {
                        if (response.body()!!.isValue) {

                            // LinkedHashSet drops items that are equal by the model's equals, so
                            // what counts as a duplicate depends on that class.
                            val data = ArrayList(LinkedHashSet(response.body()!!.data))// filter duplicate data, keeping order
                            rv_all.adapter = SellersInfoAdapter(mContext, data)
                            // The branches replace what the address list left: its "no address"
                            // notice and the add button's hint.
                            rv_all.visibility = View.VISIBLE
                            layoutNoItem.visibility = View.GONE
                            butt_add.clearAnimation()

                        }
                    }
                }

                override fun onFailure(call: Call<SellerInfoResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

            })
        })

    }
}
