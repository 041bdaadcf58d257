/*
 * Lists the user's favorites and fetches them through getFavorites on every onResume and on each
 * swipe-to-refresh pull. The request sends the bearer token from mSharedPrefManager and the app
 * language. The callback then switches between the list and the no-item layout, or shows a
 * snackbar with the server message or a connection error. The reload flag, shared across calls,
 * decides whether a fetch blanks the screen first or refreshes in place.
 */
package com.brareto.koshk.ui.activities.sidemenu

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.FavoriteResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.adapters.FavoriteAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FavoriteActivity : ParentActivity() {
    /**
     * This flag becomes true after the first onResponse and never goes back to false. onFailure
     * leaves it unchanged, so after a failed first load the next fetch shows the full loading
     * state again.
     */
    var reload = false
    override fun initializeComponents() {
        setTitle(getString(R.string.favourits))
        rvRecycle!!.layoutManager = LinearLayoutManager(mContext)
        swipeRefresh!!.setOnRefreshListener {
            getFavorites()
        }

    }

    /**
     * The list is fetched again each time the activity comes back to the foreground, for example
     * on returning from another screen. Once reload is true, the old list stays visible while the
     * new one loads.
     */
    override fun onResume() {
        super.onResume()
        getFavorites()
    }

    private fun getFavorites() {
        // With no network nothing is requested, a pull's spinner stops, and the views keep whatever
        // state they already have.
        if (CommonUtil.isNetworkAvailable(mContext)) {
            // the full loading state is shown only until the first response
            if (!reload) {
                swipeRefresh!!.isRefreshing = true
                rvRecycle!!.visibility = View.GONE
                layNoItem!!.visibility = View.GONE
                layNoInternet!!.visibility = View.GONE
            }
            // Constant.bearer is put in front of the stored token to form the authorization value.
            // The language must be non-null, or the !! throws before any request is made.
            val call =
                RetroWeb.getClient.getFavorites(Constant.bearer + mSharedPrefManager.token,mLanguagePrefManager.appLanguage!!)
            call.enqueue(object : Callback<FavoriteResponse> {
                override fun onFailure(call: Call<FavoriteResponse>, t: Throwable) {
                    swipeRefresh!!.isRefreshing = false
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<FavoriteResponse>,
                    response: Response<FavoriteResponse>
                ) {
                    swipeRefresh!!.isRefreshing = false
                    // This is set on any HTTP response, successful or not, so even an error status
                    // stops later fetches from hiding the current views.
                    reload = true
                    if (response.isSuccessful) {
                        if (response.body()!!.isValue) {
                            // An empty list shows layNoItem only. rvRecycle gets no new adapter
                            // and is hidden.
                            if (response.body()!!.data.isEmpty()) {
                                layNoItem!!.visibility = View.VISIBLE
                                rvRecycle!!.visibility = View.GONE
                            } else {
                                layNoItem!!.visibility = View.GONE
                                rvRecycle!!.visibility = View.VISIBLE
                                rvRecycle!!.adapter =
                                    FavoriteAdapter(
                                        mContext,
                                        response.body()!!.data

                                    )
                            }
                        } else {
                            // When isValue is false, the body's msg is shown and the list and
                            // no-item layout keep their current visibility. On the first load,
                            // both stay hidden.
                            CommonUtil.showSnackBar(
                                mContext,
                                findViewById<LinearLayout>(R.id.mView),
                                response.body()!!.msg!!,
                                R.color.colorRed
                            )
                        }
                    } else {
                        CommonUtil.showSnackBar(
                            mContext,
                            findViewById<LinearLayout>(R.id.mView),
                            getString(R.string.connection_error),
                            R.color.colorRed
                        )
                    }
                }

            })
        } else swipeRefresh!!.isRefreshing = false
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_favorite
    }

    override fun isRecycle(): Boolean {
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

}
