/*
 * Shows the logged-in user's orders in a pull-to-refresh list, or a login prompt when there is no
 * session. initializeComponents sets up the list and the refresh gesture once. After that,
 * onResume and each pull call getMyOrders, which requests the orders and installs a new adapter.
 * The reload flag links these paths: the first fetch and each pull hide every panel and show the
 * spinner, while an onResume after any response refetches quietly over the current list.
 */
package com.brareto.koshk.ui.fragments

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.koshk.Base.BaseFragment
import com.brareto.koshk.Model.UserOrderResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.ui.activities.LoginActivity
import com.brareto.koshk.ui.adapters.UserOrderAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyOrderFragment : BaseFragment() {
    lateinit var orderAdapter: UserOrderAdapter
    // Set after a response; while true a refresh skips resetting the loading state
    var reload = false

    override fun getLayoutResource(): Int =
        R.layout.fragment_my_order


    override fun isRecycle(): Boolean =
        true

    override fun initializeComponents(view: View?) {
        rvRecycle!!.layoutManager = LinearLayoutManager(mContext)
        // Logged-out users get a snackbar and the login panel instead of a list. The refresh
        // listener below is still attached, but it only stops its own spinner.
        if (!mSharedPrefManager!!.loginStatus) {
            rvRecycle!!.visibility = View.GONE
            CommonUtil.showSnackBar(mContext!!, view!!.findViewById<FrameLayout>(R.id.mView), getString(R.string.register_first), R.color.colorRed)
            view.findViewById<RelativeLayout>(R.id.layoutLogin).visibility = View.VISIBLE
            view.findViewById<Button>(R.id.butt_login).setOnClickListener {
                startActivity(Intent(mContext, LoginActivity::class.java))
            }
        }

        swipeRefresh!!.setOnRefreshListener {
            if (mSharedPrefManager!!.loginStatus) {
                // Clearing the flag makes this pull reset the views to the loading state, unlike
                // an automatic refetch from onResume.
                reload = false
                getMyOrders()
            } else {
                swipeRefresh!!.isRefreshing = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on first show and on each return to the fragment, so a user coming back from
        // LoginActivity with a session gets orders loaded without a pull.
        if (mSharedPrefManager!!.loginStatus)
            getMyOrders()
    }

    private fun getMyOrders() {
        // Repeats the callers' login check, so a call without a session does nothing at all.
        if (mSharedPrefManager!!.loginStatus) {
            if (CommonUtil.isNetworkAvailable(mContext!!)) {
                if (!reload) {
                    swipeRefresh!!.isRefreshing = true
                    view!!.findViewById<RelativeLayout>(R.id.layoutLogin).visibility = View.GONE
                    layNoItem!!.visibility = View.GONE
                    layNoInternet!!.visibility = View.GONE
                    rvRecycle!!.visibility = View.GONE
                }
                RetroWeb.getClient.userOrders(Constant.bearer + mSharedPrefManager!!.token, mLanguagePrefManager!!.appLanguage!!).enqueue(object :
                    Callback<UserOrderResponse> {
                    override fun onFailure(call: Call<UserOrderResponse>, t: Throwable) {
                        swipeRefresh!!.isRefreshing = false
                        CommonUtil.handleException(mContext!!, t)
                        t.printStackTrace()
                    }

                    override fun onResponse(call: Call<UserOrderResponse>, response: Response<UserOrderResponse>) {
                        swipeRefresh!!.isRefreshing = false
                        layNoItem!!.visibility = View.GONE
                        // Set on any HTTP response, even a failed or invalid one, so later
                        // onResume fetches skip the loading reset. A network failure in onFailure
                        // leaves the flag unchanged.
                        reload = true
                        if (response.isSuccessful) {
                            // Only a successful body with isValue true changes the list. Other
                            // responses leave the views as the loading step left them.
                            if (response.body()!!.isValue) {
                                if (response.body()!!.data.isNotEmpty()) {
                                    rvRecycle!!.visibility = View.VISIBLE
                                    // A new adapter is built for each response rather than
                                    // updating the previous one.
                                    orderAdapter = UserOrderAdapter(mContext!!, response.body()!!.data)
                                    rvRecycle!!.adapter = orderAdapter
                                } else {
                                    rvRecycle!!.visibility = View.GONE
                                    layNoItem!!.visibility = View.VISIBLE
                                    // getString needs the fragment attached to a context, and the
                                    // response can arrive after the fragment has been detached.
                                    if (isAdded)
                                        tvNoContent!!.text = getString(R.string.no_orders)
                                }
                            }
                        }
                    }
                })
            } else {
                // No request is sent: the list keeps whatever state it had, and the spinner a
                // pull started is stopped.
                swipeRefresh!!.isRefreshing = false
                layNoInternet!!.visibility = View.VISIBLE
            }
        }
    }
}
