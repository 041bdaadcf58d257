/*
 * Shows the user's chat rooms in a vertical list, fetched from the rooms endpoint on every resume
 * and on swipe-to-refresh. The reload flag picks how a fetch starts: with the spinner shown and
 * all content hidden (first load or pull), or quietly over the list already on screen (later
 * resumes). Each response ends in one of four states: room list, empty notice, server message or
 * connection error.
 */
package com.brareto.koshk.ui.activities

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.RoomsResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.adapters.RoomsAdapter
import kotlinx.android.synthetic.main.activity_chats_rooms.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChatsRoomsActivity : ParentActivity() {

    /**
     * False until the first response arrives and again after a pull; while false, getAllChats
     * shows the spinner and hides the list and both empty layouts before fetching.
     */
    var reload = false
    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list is refetched each time the user comes back to this
        // screen.
        getAllChats()
    }

    override fun initializeComponents() {
        title = getString(R.string.conservation)
        rvRecycle.layoutManager = LinearLayoutManager(mContext)
        swipeRefresh.setOnRefreshListener {
            // Sends a pull-to-refresh down the full reset path.
            reload = false
            getAllChats()
        }
    }

    private fun getAllChats() {
        if (!reload) {
            swipeRefresh.isRefreshing = true
            layNoItem.visibility = View.GONE
            rvRecycle.visibility = View.GONE
            layNoInternet.visibility = View.GONE
        }
        // The authorization value is the bearer prefix followed by the saved token.
        RetroWeb.getClient.allRooms(Constant.bearer + mSharedPrefManager.token, mLanguagePrefManager.appLanguage!!)
            .enqueue(object : Callback<RoomsResponse> {
                override fun onFailure(call: Call<RoomsResponse>, t: Throwable) {
                    // reload is left as it was, so if no response has arrived yet the next fetch
                    // resets the views again.
                    swipeRefresh.isRefreshing = false
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<RoomsResponse>, response: Response<RoomsResponse>) {
                    swipeRefresh.isRefreshing = false
                    // Any HTTP response, even an error status, moves later fetches to the quiet
                    // path.
                    reload = true
                    if (response.isSuccessful) {
                        if (response.body()!!.isValue) {
                            if (response.body()!!.data.isNotEmpty()) {
                                rvRecycle.visibility = View.VISIBLE
                                layNoItem.visibility = View.GONE
                                // A new adapter is built on each successful fetch rather than
                                // updating the old one.
                                rvRecycle.adapter = RoomsAdapter(mContext, response.body()!!.data)

                            } else {
                                layNoItem.visibility = View.VISIBLE
                                rvRecycle.visibility = View.GONE
                                tvNoContent.text = getString(R.string.no_data)
                            }
                        } else {
                            // When isValue is false the current views are left as they are and the
                            // server's msg is shown.
                            CommonUtil.showSnackBar(mContext, mView, response.body()!!.msg!!, R.color.colorRed)
                        }
                    } else {
                        CommonUtil.showSnackBar(mContext, mView, getString(R.string.connection_error), R.color.colorRed)
                    }
                }
            })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_chats_rooms
    }

    override fun isRecycle(): Boolean {
        return true
    }
}
