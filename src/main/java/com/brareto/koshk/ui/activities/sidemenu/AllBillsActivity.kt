/*
 * Lists the user's bills, and pull-to-refresh reloads them. getAllBills runs once during setup and
 * again on every pull. It first checks the network and hides the list, empty and no-internet
 * views. It then starts the refresh spinner and sends a bills request with a bearer token and the
 * app language. The response shows either the list or the empty layout, or a toast if it fails.
 * Each successful non-empty load installs a new AllBillsAdapter.
 */
package com.brareto.koshk.ui.activities.sidemenu

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.FinishedOrderResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.adapters.AllBillsAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AllBillsActivity : ParentActivity() {
    override fun getLayoutResource(): Int =
        R.layout.activity_all_bills

    override fun initializeComponents() {
        title = getString(R.string.bills)
        // The layout manager is attached before the first load so the adapter set in the callback
        // can lay out rows.
        rvRecycle!!.layoutManager = LinearLayoutManager(mContext)
        getAllBills()
        // Each pull reruns the full load, and getAllBills hides every content view first, so a
        // refresh never leaves an older list next to the empty layout.
        swipeRefresh!!.setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getAllBills()
            }

        })

    }

    private fun getAllBills() {
        if (CommonUtil.isNetworkAvailable(mContext)){
            // The spinner is switched on in code so the first load, which no pull started, also
            // shows it.
            swipeRefresh!!.isRefreshing = true
            rvRecycle!!.visibility = View.GONE
            layNoItem!!.visibility = View.GONE
            layNoInternet!!.visibility = View.GONE
            // The authorization value is Constant.bearer followed directly by the saved token.
            RetroWeb.getClient.userBills(Constant.bearer + mSharedPrefManager.token,mLanguagePrefManager.appLanguage!!).enqueue(object :
                Callback<FinishedOrderResponse> {
                override fun onResponse(call: Call<FinishedOrderResponse>, response: Response<FinishedOrderResponse>) {
                    swipeRefresh!!.isRefreshing = false
                    if (response.isSuccessful){
                        if (response.body()!!.isValue){
                            // For example, 0 bills shows only layNoItem, while 3 bills makes
                            // rvRecycle visible with an adapter over those 3 items.
                            if (response.body()!!.data.isEmpty()){
                                layNoItem!!.visibility = View.VISIBLE
                            }else{
                                rvRecycle!!.visibility = View.VISIBLE
                                rvRecycle!!.adapter = AllBillsAdapter(mContext,response.body()!!.data)
                            }
                        } else CommonUtil.makeToast(mContext, response.body()!!.msg)
                    } else CommonUtil.makeToast(mContext, getString(R.string.connection_error))
                }

                override fun onFailure(call: Call<FinishedOrderResponse>, t: Throwable) {
                    swipeRefresh!!.isRefreshing = false
                    // After a failure, the list, empty and no-internet views all stay hidden, and
                    // only the handler's feedback remains.
                    CommonUtil.handleException(mContext,t)
                    t.printStackTrace()
                }

            })
        }else{
            // Without a network no request is sent, a pull's spinner stops, and only the no-internet
            // layout shows.
            swipeRefresh!!.isRefreshing = false
            rvRecycle!!.visibility = View.GONE
            layNoItem!!.visibility = View.GONE
            layNoInternet!!.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    /**
     * This returns true, while the other two activities here return false.
     */
    override fun isRecycle(): Boolean =
        true
}
