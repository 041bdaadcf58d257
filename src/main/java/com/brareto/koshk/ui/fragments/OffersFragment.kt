/*
 * Shows a list of offers fetched from the server for the saved app language and city.
 * initializeComponents sets up the list and starts the first load, and each swipe-to-refresh
 * repeats it. getAllOffers drives the refresh spinner and the empty-state view around one
 * asynchronous Retrofit call, filling the list through OffersAdapter.
 */
package com.brareto.koshk.ui.fragments

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.koshk.Base.BaseFragment
import com.brareto.koshk.Model.OffersResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.ui.adapters.OffersAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OffersFragment : BaseFragment() {

    override fun getLayoutResource(): Int = R.layout.fragment_offers
    override fun isRecycle(): Boolean = true

    override fun initializeComponents(view: View) {
        rvRecycle!!.layoutManager = LinearLayoutManager(mContext)

        getAllOffers()

        swipeRefresh!!.setOnRefreshListener {
            getAllOffers()
        }
    }

    // Get All Offers
    private fun getAllOffers() {
        // The spinner stays on until a callback clears it; hiding the empty view first stops an
        // earlier empty result from showing over new data.
        swipeRefresh!!.isRefreshing = true
        layNoItem!!.visibility = View.GONE

        RetroWeb.getClient.offers(mLanguagePrefManager!!.appLanguage!!,
                mSharedPrefManager!!.saveCityId!!).enqueue(object : Callback<OffersResponse> {
            override fun onResponse(call: Call<OffersResponse>, response: Response<OffersResponse>) {
                swipeRefresh!!.isRefreshing = false
                if (response.isSuccessful){
                    // An unsuccessful response, or one with isValue false, changes neither the
                    // list nor the empty view.
                    if (response.body()!!.isValue){
                        if (response.body()!!.data.isNotEmpty())
                            rvRecycle!!.adapter = OffersAdapter(mContext!!,response.body()!!.data,
                                    R.layout.rv_card_offers)
                        else {
                            // Clearing the adapter removes rows from an earlier load, so only the
                            // empty message shows.
                            rvRecycle!!.adapter = null
                            layNoItem!!.visibility = View.VISIBLE
                            // getString needs the fragment attached, and the reply can arrive
                            // after it is detached.
                            if (isAdded)
                                tvNoContent!!.text = getString(R.string.no_offers)
                        }
                    }
                }
            }
            override fun onFailure(call: Call<OffersResponse>, t: Throwable) {
                swipeRefresh!!.isRefreshing = false
                // On a network or conversion failure, the previous list stays as it was.
                CommonUtil.handleException(mContext!!, t)
                t.printStackTrace()
            }
        })
    }

}
