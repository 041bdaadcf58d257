/*
 * Shows the signed-in user's followed sellers in a list, loaded with the stored bearer token and
 * the app language. The first load and every pull-to-refresh send no sort value; the sort dialog's
 * confirm button sends "distance" or "rate". Each valid response replaces sellerList, which the
 * search box filters on the device by seller name and passes to the adapter. The search panel
 * opens only while sellerList holds sellers.
 */
package com.brareto.koshk.ui.activities.sidemenu

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.FollowedSellersResponse
import com.brareto.koshk.Model.SellersModel
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.adapters.FollowUpStoreAdapter

import kotlinx.android.synthetic.main.activity_my_follow_up_stores.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyFollowUpStoresActivity : ParentActivity() {
    /**
     * When true, the refresh spinner is not started for the next request; every response resets it
     * to false.
     */
    var reload = false
    /**
     * Sort key picked in the dialog, starting at "distance"; it persists between dialog openings
     * and is sent only when confirm is pressed.
     */
    var filter: String ="distance"
    /**
     * Replaced by a new adapter on each non-empty response; filter() pushes its results into it.
     */
    private lateinit var followUpStoreAdapter: FollowUpStoreAdapter
    /**
     * Full list from the last valid response; search filtering builds a separate list and never
     * changes this one.
     */
    var sellerList=ArrayList<SellersModel>()
    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_my_follow_up_stores
    }

    override fun isRecycle(): Boolean {
        return true
    }

    override fun initializeComponents() {
        val title=getString(R.string.followers)
        setTitle(title)
        layoutSortAndSearch.visibility=View.VISIBLE
        rvRecycle!!.layoutManager= LinearLayoutManager(mContext)
        // Passing null sends no sort value on the first load.
        getFollowedSellers(null)
        iconsActions()
    }

    private fun iconsActions() {
        image_filter.setOnClickListener {
            sortReviews()
        }
        // Refresh closes the search panel and reloads with null, so a sort chosen earlier is not
        // reapplied.
        swipeRefresh!!.setOnRefreshListener {
            image_search.visibility=View.VISIBLE
            image_filter.visibility=View.VISIBLE
            layoutSearch.visibility=View.GONE
            getFollowedSellers(null)
        }
        image_search.setOnClickListener {
            // sellerList only becomes non-empty in the same step that creates a new adapter, so an
            // open search panel always has an adapter to filter.
            if (sellerList.isNotEmpty()){
                image_search.visibility=View.GONE
                image_filter.visibility=View.GONE
                layoutSearch.visibility=View.VISIBLE
                layoutSearch.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.enter_from_up))
                edFilterSearch.requestFocus()
                window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            }else{
                CommonUtil.showSnackBar(mContext, mView, getString(R.string.no_seller), R.color.colorGreen)
            }

        }
        // Closing hides the panel but leaves the typed text and the adapter's current filtered
        // list as they are.
        close.setOnClickListener {
            image_search.visibility=View.VISIBLE
            image_filter.visibility=View.VISIBLE
            layoutSearch.visibility=View.GONE
        }
        edFilterSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
            // Every change refilters from the full sellerList, so deleting characters widens the
            // results again, and empty text matches every seller.
            override fun afterTextChanged(s: Editable?) {
                filter(s.toString())
            }
        })
    }

    private fun getFollowedSellers(filter:String?) {
         if (!reload)swipeRefresh!!.isRefreshing = true
        // The token gets Constant.bearer prepended, and appLanguage must be non-null here or the
        // call throws before any request is sent.
        RetroWeb.getClient.followedSellers(Constant.bearer+ mSharedPrefManager.token, mLanguagePrefManager.appLanguage!!,filter).enqueue(object : Callback<FollowedSellersResponse> {
            override fun onFailure( call: Call<FollowedSellersResponse>, t: Throwable
            ) {
                // On failure only the spinner stops; reload and the shown list stay as they were.
                swipeRefresh!!.isRefreshing = false
                CommonUtil.handleException(mContext,t)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<FollowedSellersResponse>,
                response: Response<FollowedSellersResponse>
            ) {
                // An unsuccessful response, or a body with isValue false, only stops the spinner
                // and leaves the list and adapter untouched.
                swipeRefresh!!.isRefreshing = false
                reload = false
                if (response.isSuccessful) {

                    if (response.body()!!.isValue) {
                        if (response.body()!!.data.isNotEmpty()) {
                            // Non-empty data replaces the list and adapter. An empty result
                            // empties sellerList, drops the adapter and shows layNoItem.
                            layNoItem!!.visibility = View.GONE
                            sellerList = response.body()!!.data
                           followUpStoreAdapter=FollowUpStoreAdapter(
                                mContext, sellerList,
                                R.layout.rv_card_follow_up_stores)
                            rvRecycle!!.adapter = followUpStoreAdapter
                        }
                        else {
                           layNoItem!!.visibility = View.VISIBLE
                           sellerList = response.body()!!.data
                           rvRecycle!!.adapter = null
                        }
                    }
                }
            }
        })
    }


    /**
     * Picking a row only updates filter and the check marks; the request runs only on confirm.
     * Closing cancels without a request but keeps any row already picked.
     */
    private fun sortReviews() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.card_dialog_filter_stores)
        dialog.setCancelable(true)
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimationScale
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        dialog.show()

        dialog.findViewById<RelativeLayout>(R.id.closest).setOnClickListener {
            filter = "distance"
            // The first image becomes visible and the second invisible, so "distance" marks image1
            // and "rate" marks image2.
            filterShow(dialog.findViewById(R.id.image1), dialog.findViewById(R.id.image2))

        }
        dialog.findViewById<RelativeLayout>(R.id.highRate).setOnClickListener {
            filter = "rate"
            filterShow(dialog.findViewById(R.id.image2), dialog.findViewById(R.id.image1))

        }
        dialog.findViewById<ImageView>(R.id.image_close).setOnClickListener {
            dialog.cancel()

        }
        dialog.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            dialog.cancel()
            getFollowedSellers(filter)
        }
    }

    private fun filterShow(imageView: ImageView, imageView2: ImageView) {
        imageView.visibility = View.VISIBLE
        imageView2.visibility = View.INVISIBLE

    }
       /**
        * Matching is a case-insensitive substring test on name. For example, "AB" matches "Kabab"
        * because both are lowercased before comparing.
        */
       private fun filter(text: String) {
       //   new array list that will hold the filtered data
           val filterdNames =ArrayList<SellersModel>()
           //looping through existing elements
       for (s in sellerList.indices) {
           //if the existing elements contains the search input
           if (sellerList[s].name.toLowerCase().contains(text.toLowerCase())) {
               //adding the element to filtered list
               filterdNames.add(sellerList[s])
               }
         }
           //calling a method of the adapter class and passing the filtered list
           followUpStoreAdapter.filterList(filterdNames)
       }
}
