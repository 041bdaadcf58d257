/*
 * Lists the user's notifications in a pull-to-refresh list, and shows a login panel instead when
 * there is no session. initializeComponents wires the list and the refresh gesture. onResume and
 * each pull call getNotifications, which fetches by token, language and user id and installs a
 * fresh adapter. The reload flag decides whether a fetch first clears the screen to a spinner: it
 * does for the first load and for pulls, but not for onResume refetches after a valid response.
 */
package com.brareto.koshk.ui.fragments

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.koshk.Base.BaseFragment
import com.brareto.koshk.Model.NotificationResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.ui.activities.LoginActivity
import com.brareto.koshk.ui.adapters.NotificationAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationsFragment : BaseFragment() {
    // Set after a valid response; while true a refresh skips resetting the loading state
    var reload = false
    lateinit var notificationAdapter: NotificationAdapter

    override fun getLayoutResource(): Int =
        R.layout.fragment_notifications

    override fun isRecycle(): Boolean =
        true

    override fun initializeComponents(view: View?) {
        rvRecycle!!.layoutManager = LinearLayoutManager(mContext!!)

        // Without a session the list is hidden and the login panel is shown. The button opens
        // LoginActivity, and onResume loads notifications once the user returns with a session.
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
                // A pull always returns to the full loading state, which hides the current list
                // until the response arrives.
                reload = false
                getNotifications()
            } else {
                swipeRefresh!!.isRefreshing = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (mSharedPrefManager!!.loginStatus)
            getNotifications()
    }

    /**
     * Unlike the order screen, this method does not check the login itself; both callers check it
     * before calling.
     */
    private fun getNotifications() {
        if (CommonUtil.isNetworkAvailable(mContext!!)) {
            if (!reload) {
                swipeRefresh!!.isRefreshing = true
                view!!.findViewById<RelativeLayout>(R.id.layoutLogin).visibility = View.GONE
                layNoItem!!.visibility = View.GONE
                layNoInternet!!.visibility = View.GONE
                rvRecycle!!.visibility = View.GONE
            }
            // Besides the prefixed token and the app language, the request carries the id from the
            // stored user data.
            RetroWeb.getClient.allNotifications(Constant.bearer + mSharedPrefManager!!.token, mLanguagePrefManager!!.appLanguage!!, mSharedPrefManager!!.userData.id)
                .enqueue(object :
                    Callback<NotificationResponse> {
                    override fun onFailure(call: Call<NotificationResponse>, t: Throwable) {
                        swipeRefresh!!.isRefreshing = false
                        CommonUtil.handleException(mContext!!, t)
                        t.printStackTrace()
                    }

                    override fun onResponse(call: Call<NotificationResponse>, response: Response<NotificationResponse>) {
                        swipeRefresh!!.isRefreshing = false
                        layNoItem!!.visibility = View.GONE
                        if (response.isSuccessful) {
                            if (response.body()!!.isValue) {
                                // Set only for a successful, valid body, so after a rejected or
                                // failed response the next onResume still resets to the loading
                                // state.
                                reload = true
                                // An empty list shows the no-item panel with whatever text the
                                // layout gives it, since this screen sets no message of its own.
                                if (response.body()!!.data.isEmpty()) {
                                    rvRecycle!!.visibility = View.GONE
                                    layNoItem!!.visibility = View.VISIBLE
                                } else {
                                    layNoItem!!.visibility = View.GONE
                                    rvRecycle!!.visibility = View.VISIBLE
                                    // Each valid non-empty response replaces the adapter with a
                                    // new one built on the returned data.
                                    notificationAdapter = NotificationAdapter(mContext!!, response.body()!!.data)
                                    rvRecycle!!.adapter = notificationAdapter
                                }
                            }
                        }
                    }
                })
        } else {
            // Offline, no request is made: the spinner stops and the no-internet panel appears,
            // while the list keeps whatever visibility it had.
            swipeRefresh!!.isRefreshing = false
            layNoInternet!!.visibility = View.VISIBLE
        }
    }
}
