/*
 * Shows the sellers of one category as a list, fetched from the server using the category id and
 * name passed in the launching intent. initializeComponents wires the adapter and then loads the
 * sellers. It also hooks up swipe-to-refresh, the sort dialog and the search button. Every load
 * goes through getSingleCategorySellers with the current filter, which the sort dialog sets and
 * the request sends; filter stays null until the dialog is first opened. Tapping a seller opens
 * MainActivity with the category id and the tapped seller's id, taken from shopsList.
 */
package com.brareto.koshk.ui.activities

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Listeners.OnItemClickListener
import com.brareto.koshk.Model.SellersModel
import com.brareto.koshk.Model.SingleCategoryResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.adapters.AllStoresAdapter
import kotlinx.android.synthetic.main.activity_single_category.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SingleCategoryActivity : ParentActivity(), OnItemClickListener {

    /**
     * Created in initMyData; the fetch callback calls updateAll on it, so initMyData must run
     * before the first fetch.
     */
    lateinit var allStoresAdapter: AllStoresAdapter
    /**
     * Sort key sent with every request: null until the dialog first opens, then "distance" or
     * "rate".
     */
    var filter : String ? = null
    var categoryId = 0

    override fun initializeComponents() {
        // Must come first, because it reads categoryId and builds the adapter that the fetch below
        // relies on.
        initMyData()
        getSingleCategorySellers(filter)
        swipeRefresh!!.setOnRefreshListener {
            getSingleCategorySellers(filter)
        }
        image_filter.setOnClickListener {
            sortStores()
        }
        image_search.setOnClickListener {
            val intent = Intent(mContext, SearchActivity::class.java)
            intent.putExtra("search","singleCategory")
            intent.putExtra("categoryId", categoryId)
            startActivity(intent)
            MyAnimations.animateSlideUp(mContext)
        }
    }

    private fun initMyData() {
        layoutSortAndSearch.visibility = View.VISIBLE
        // Falls back to 0 when the launching intent carries no "categoryId".
        categoryId = intent.getIntExtra("categoryId",0)
        val categoryName = intent.getStringExtra("categoryName")
        // The launching intent must carry "categoryName"; the !! throws when it is absent.
        setTitle(categoryName!!)

        rvRecycle!!.layoutManager = LinearLayoutManager(mContext)
        // The adapter starts over the initially empty list; later responses reach it through
        // updateAll.
        allStoresAdapter = AllStoresAdapter(mContext, shopsList, R.layout.rv_card_shops_home)
        allStoresAdapter.setOnItemClickListener(this)
        rvRecycle!!.adapter = allStoresAdapter
    }

    override fun isRecycle(): Boolean {
        return true
    }

    /**
     * Replaced only by a successful, non-empty response; an empty one leaves the previous items in
     * place but hides the list. onItemClick indexes this list by adapter position, so it must
     * match what the adapter shows.
     */
    var shopsList = ArrayList<SellersModel>()
    private fun getSingleCategorySellers(filterType : String?){
        swipeRefresh!!.isRefreshing = true
        // Both the list and the empty view are hidden while loading; a successful response reveals
        // exactly one of them, while failures leave both hidden.
        layNoItem!!.visibility = View.GONE
        rvRecycle!!.visibility = View.GONE
        // The token is prefixed with Constant.bearer, the coordinates come from MainActivity's
        // shared fields, and a saved city id is required by the !!.
        RetroWeb.getClient.singleCategory(Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!, MainActivity.locationLat,
            MainActivity.locationLng, filterType, mSharedPrefManager.saveCityId!!, categoryId).enqueue(object :
            Callback<SingleCategoryResponse> {
            override fun onFailure(call: Call<SingleCategoryResponse>, t: Throwable) {
                swipeRefresh!!.isRefreshing = false
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<SingleCategoryResponse>, response: Response<SingleCategoryResponse>) {
                swipeRefresh!!.isRefreshing = false
                if (response.isSuccessful){
                    // A false isValue means the server rejected the request; its msg is then shown
                    // in a red snackbar.
                    if (response.body()!!.isValue){
                        if (response.body()!!.sellers.isEmpty()){
                            layNoItem!!.visibility = View.VISIBLE
                        }else{
                            rvRecycle!!.visibility = View.VISIBLE
                            shopsList = response.body()!!.sellers
                            allStoresAdapter.updateAll(shopsList)
                        }
                    }else{
                        CommonUtil.showSnackBar(mContext, mView, response.body()!!.msg!!, R.color.colorRed)
                    }
                }else{
                    CommonUtil.showSnackBar(mContext, mView, getString(R.string.connection_error), R.color.colorRed)
                }
            }

        })
    }

    private fun sortStores() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.card_dialog_filter_stores)
        dialog.setCancelable(true)
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimationScale
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()

        // Mark the currently selected sort option, defaulting to distance
        val image1 = dialog.findViewById<ImageView>(R.id.image1)
        val image2 = dialog.findViewById<ImageView>(R.id.image2)
        // Sets a default of distance on the first opening; later openings mark image1 for distance
        // or image2 for rate.
        when(filter){
            null ->{
                filter = "distance"
             }
            "distance" ->{
                filterShow(image1, image2)
            }
            "rate" ->{
                filterShow(image2, image1)
            }
        }

        // Tapping an option changes filter at once, so even if the dialog is then closed without
        // confirming, the next swipe-refresh sends the new value.
        dialog.findViewById<RelativeLayout>(R.id.closest).setOnClickListener {
            filter = "distance"
            val img1 = dialog.findViewById<ImageView>(R.id.image1)
            val img2 = dialog.findViewById<ImageView>(R.id.image2)
            filterShow(img1, img2)
        }

        dialog.findViewById<RelativeLayout>(R.id.highRate).setOnClickListener {
            filter = "rate"
            val img2 = dialog.findViewById<ImageView>(R.id.image2)
            val img1 = dialog.findViewById<ImageView>(R.id.image1)
            filterShow(img2, img1)
        }
        dialog.findViewById<ImageView>(R.id.image_close).setOnClickListener {
            dialog.cancel()
        }

        dialog.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            dialog.cancel()
            // Only confirm reloads the list with the chosen filter.
            getSingleCategorySellers(filter)
        }
    }

    /**
     * The second image becomes INVISIBLE rather than GONE, so the dialog keeps its layout.
     */
    private fun filterShow(imageView: ImageView, imageView2 : ImageView){
        imageView.visibility = View.VISIBLE
        imageView2.visibility = View.INVISIBLE
    }

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun onItemClick(myView: View?, position: Int) {
        val intent = Intent(mContext, MainActivity::class.java)
        intent.putExtra("from", 1)
        intent.putExtra("categoryId", categoryId)
        // The position must index shopsList, which holds the same items the adapter shows.
        intent.putExtra("storeId", shopsList[position].id)
        mContext.startActivity(intent)
        MyAnimations.animateSlideLeft(mContext)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_single_category
    }
}
