/*
 * Shows the user's purchases in a vertical RecyclerView. The list is fetched from getMyPurchases
 * with the bearer prefix plus the stored token. It is loaded again on every onResume and on each
 * pull-to-refresh, so returning to the screen brings fresh data. The reload flag controls whether
 * the code starts the refresh spinner itself. The empty and no-internet layouts are hidden before
 * each request and shown again according to the outcome.
 */
package com.brareto.koshk.ui.activities.sidemenu

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.MyPurchasesResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.adapters.MyPurchasesAdapter

import kotlinx.android.synthetic.main.activity_return_purchases.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReturnPurchasesActivity : ParentActivity() {
    /**
     * Set true only in onResponse and never reset. A failed first load leaves it false, so the
     * next attempt shows the spinner again.
     */
    var reload = false
    override fun getLayoutResource(): Int {
        return R.layout.activity_return_purchases
    }

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun initializeComponents() {
        setTitle(getString(R.string.return_purchases))
        // The layout manager is set once here, while the adapter is replaced on each load.
        rvRecycle!!.layoutManager = LinearLayoutManager(mContext)
        // A pull gesture runs the same load as onResume, so both paths share the flag and view
        // handling.
        swipeRefresh!!.setOnRefreshListener { myPurchases() }
    }

    override fun onResume() {
        super.onResume()
        // Each return to this screen refetches the list, for example after coming back from
        // another activity.
        myPurchases()
    }

    private fun myPurchases() {
        // Without a connection no request is made, a pull's spinner stops and the old list goes, so
        // only the no-internet view appears.
        if (CommonUtil.isNetworkAvailable(mContext)) {
            // On the first open, reload is false, so the spinner is switched on by code. On later
            // resumes it stays off and the list is replaced quietly. During a pull, the gesture
            // itself shows the spinner.
            if (!reload) swipeRefresh!!.isRefreshing = true
            // Both empty-state layouts are cleared first so a stale message from a previous load
            // does not stay on screen.
            layNoItem!!.visibility = View.GONE
            layNoInternet!!.visibility = View.GONE
            RetroWeb.getClient.getMyPurchases(Constant.bearer + mSharedPrefManager.token, mLanguagePrefManager.appLanguage!!)
                    .enqueue(object : Callback<MyPurchasesResponse> {
                        override fun onFailure(call: Call<MyPurchasesResponse>, t: Throwable) {
                            // The adapter is not touched on failure, so any list already shown
                            // stays visible.
                            swipeRefresh!!.isRefreshing = false
                            CommonUtil.handleException(mContext, t)
                            t.printStackTrace()
                        }

                        override fun onResponse(call: Call<MyPurchasesResponse>, response: Response<MyPurchasesResponse>) {
                            swipeRefresh!!.isRefreshing = false
                            reload = true
                            if (response.isSuccessful) {

                                if (response.body()!!.isValue) {

                                    // An empty list shows layNoItem and drops the old adapter
                                    // instead of attaching a new one.
                                    if (response.body()!!.data.size > 0) {
                                        // A new adapter is built from each response, discarding
                                        // the previous one rather than updating it.
                                        rvRecycle!!.adapter = MyPurchasesAdapter(mContext, response.body()!!.data)
                                    } else {
                                        layNoItem!!.visibility = View.VISIBLE
                                        rvRecycle!!.adapter = null

                                    }

                                } else {
                                    // When isValue is false, the snackbar shows the server message
                                    // and the current list is kept.
                                    CommonUtil.showSnackBar(mContext, mView, response.body()!!.msg!!, R.color.colorRed)

                                }


                            } else {
                                CommonUtil.showSnackBar(mContext, mView, getString(R.string.connection_error), R.color.colorRed)

                            }

                        }
                    })

        } else {
            swipeRefresh!!.isRefreshing = false
            rvRecycle!!.adapter = null
            layNoInternet!!.visibility = View.VISIBLE

        }
    }

    override fun isRecycle(): Boolean {
        return true
    }

}
