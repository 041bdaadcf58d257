/*
 * Home screen that fetches categories, sellers and slider images in one home request and shows
 * them in a single RecyclerView. Two tabs switch that RecyclerView between a two-column category
 * grid and a linear seller list. initializeComponents builds both layout managers and both
 * adapters before the first request, so the response handler and the tab listener can use them.
 * The response fills categoriesList and shopsList, which the tab listener reuses without a new
 * request. A sort dialog sets filter and repeats the request, and a tap on a seller opens
 * SingleStoreFragment on the back stack.
 */
package com.brareto.koshk.ui.fragments

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.koshk.Base.BaseFragment
import com.brareto.koshk.Listeners.OnItemClickListener
import com.brareto.koshk.Model.CategoriesModel
import com.brareto.koshk.Model.HomeResponse
import com.brareto.koshk.Model.OfferModel
import com.brareto.koshk.Model.SellersModel
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.activities.MainActivity
import com.brareto.koshk.ui.activities.SearchActivity
import com.brareto.koshk.ui.adapters.AllStoresAdapter
import com.brareto.koshk.ui.adapters.CategoriesAdapter
import com.brareto.koshk.ui.adapters.SliderAdapter
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.card_dialog_filter_stores.*
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.fragment_home.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : BaseFragment(), OnItemClickListener {

    /**
     * Set to 0 or 1 by the tab listener to mirror the selected tab.
     */
    var tabSelected = 0
    /**
     * Both layout managers stay null until initRecycler runs.
     */
    var layoutManager: LinearLayoutManager? = null
    var gridLayout: GridLayoutManager? = null
    var isLoad: Boolean = true
    lateinit var categoriesAdapter: CategoriesAdapter
    /**
     * Both lists are replaced by the lists from the response rather than mutated, and each new
     * list reaches its adapter through updateAll.
     */
    var categoriesList=ArrayList<CategoriesModel>()
    var shopsList=ArrayList<SellersModel>()
    lateinit var allStoresAdapter: AllStoresAdapter
    /**
     * Sort key for the home request: "distance" or "rate" once the sort dialog is opened, and null
     * for the first, unfiltered load.
     */
    var filter:String?=null


    override fun isRecycle(): Boolean {
        return false
    }

    /**
     * initRecycler has to run first, because the response callback uses gridLayout and both
     * adapters.
     */
    override fun initializeComponents(view: View?) {
        initRecycler()
        getHomeData(view!!,null)
        initHomeTabLayout(view)

        // The sort icon is a static view owned by MainActivity, so this fragment attaches its own
        // click handler to it.
        MainActivity.imageSort!!.setOnClickListener {
            sortStores()
        }

    }

    override fun onResume() {
        super.onResume()
        // The search and sort icons are shared with the activity, so the click handler and the
        // sort visibility are applied again each time the fragment resumes.
        goSearch()

    }

    override fun onStop() {
        super.onStop()
        // Hides the shared sort icon so that it does not stay visible on other screens.
        MainActivity.imageSort!!.visibility=View.GONE
    }

    private fun goSearch() {
        MainActivity.imageSearch!!.setOnClickListener {
            var intent= Intent(mContext,SearchActivity::class.java)
            intent.putExtra("search","home")
            startActivity(intent)
            MyAnimations.animateSlideUp(mContext!!)
        }

        // Sorting only applies to the shops tab at position 1, so the icon's visibility follows
        // the selected tab.
        if (view!!.homeTab.selectedTabPosition==1){
            MainActivity.imageSort!!.visibility=View.VISIBLE
        }else{
            MainActivity.imageSort!!.visibility=View.GONE
        }
    }

    private fun initHomeTabLayout(view: View?) {
        // The first tab is added already selected, before the listener is registered, so
        // onTabSelected does not fire for it; the response handler sets the grid for this tab
        // instead.
        view!!.homeTab.addTab(
            view.homeTab.newTab().setText(getString(R.string.categories)),
            0, true
        )
        view.homeTab.addTab(
            view.homeTab.newTab().setText(getString(R.string.all_shops)),
            1
        )

        view.homeTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }


            // Each switch swaps both the layout manager and the adapter on the same RecyclerView
            // and pushes the cached list, so no data is fetched.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab!!.position) {

                    0 -> {
                        tabSelected = 0
                        rv_home.layoutManager = gridLayout
                        categoriesAdapter.updateAll(categoriesList)
                        rv_home.adapter = categoriesAdapter
                        Log.e("<<<<<<", "0")
                        MainActivity.imageSort!!.visibility=View.GONE


                    }

                    1 -> {
                        tabSelected = 1
                        rv_home.layoutManager = layoutManager
                        allStoresAdapter.updateAll(shopsList)
                        rv_home.adapter = allStoresAdapter
                        Log.e("<<<<<<", "1")
                        MainActivity.imageSort!!.visibility=View.VISIBLE


                    }
                }

            }

        })
    }

    // The first item spans the full width of the grid
    private val spanSizeGrid = object : GridLayoutManager.SpanSizeLookup() {
        // With 2 spans, position 0 returns 2 and fills a whole row, while positions 1 and 2 share
        // the next row and 3 and 4 the row after.
        override fun getSpanSize(position: Int): Int {
            return if (position == 0) 2 else {
                1
            }
        }
    }

    private fun initRecycler() {
        // The two columns match the span sizes returned by spanSizeGrid.
        gridLayout = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        gridLayout!!.spanSizeLookup = spanSizeGrid
        layoutManager = LinearLayoutManager(context)
        categoriesAdapter =
            CategoriesAdapter(mContext!!, categoriesList, R.layout.rv_card_categories_home)
        allStoresAdapter =
            AllStoresAdapter(mContext!!, shopsList, R.layout.rv_card_shops_home)
        // Only the store adapter reports clicks to onItemClick; category taps are not handled
        // here.
        allStoresAdapter.setOnItemClickListener(this)

    }

    private fun getHomeData(view: View?, filter: String?) {
        showMyProgressBar()
        // Sends the app language, MainActivity's location, the saved city id and the current
        // filter.
        RetroWeb.getClient.home(mLanguagePrefManager!!.appLanguage!!, MainActivity.locationLat
            , MainActivity.locationLng,mSharedPrefManager!!.saveCityId!!,filter).enqueue(object : Callback<HomeResponse> {
            override fun onFailure(call: Call<HomeResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext!!, t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<HomeResponse>, response: Response<HomeResponse>) {
                hideMyProgressBar()
                if (response.isSuccessful) {
                    // When isValue is false, the msg from the body is shown as a toast instead.
                    if (response.body()!!.isValue) {
                        // A null filter means a full load, which sets the store link, both lists,
                        // the grid adapter and the slider. A filtered load replaces only the
                        // sellers and refreshes their adapter.
                        if (filter==null){
                            MainActivity.storeLink=response.body()!!.sellerUrl
                            categoriesList= response.body()!!.categories
                            shopsList = response.body()!!.sellers
                            // Applies the grid here because the categories tab is the one
                            // preselected at start.
                            view!!.rv_home.layoutManager = gridLayout
                            categoriesAdapter.updateAll(categoriesList)
                            view.rv_home.adapter = categoriesAdapter
                            getImageSlider(response.body()!!.sliders,view)

                        }else{
                            shopsList = response.body()!!.sellers
                            allStoresAdapter.updateAll(shopsList)
                        }


                    } else {
                        CommonUtil.makeToast(mContext, response.body()!!.msg)
                    }
                }
            }
        })
    }

    /**
     * Collects the image string of each slider offer, in order, for the slider adapter.
     */
    private fun getImageSlider(sliders: ArrayList<OfferModel>,view:View?){
        val images = ArrayList<String>()
        for (i in 0 until sliders.size) {
            images.add(sliders.get(i).image)
        }
        val adapter = SliderAdapter(mContext!!, images)
        view!!.sliderVp.adapter = adapter
        // The first argument, true, draws the pages in reverse order while the depth transformer
        // animates them.
        view.sliderVp.setPageTransformer(true, SliderAdapter.DepthPageTransformer())
        // The indicator is bound after the adapter is set, so it can read the page count.
        view.indicator.setViewPager(view.sliderVp)
    }

    private fun sortStores(){
        // Each time the dialog opens, filter is reset to "distance", even if "rate" was chosen
        // before.
        filter="distance"
        val dialog = Dialog(mContext!!)
        dialog.setContentView(R.layout.card_dialog_filter_stores)
        dialog.setCancelable(true)
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimationScale
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        dialog.show()

        // Each option sets filter and shows its own check image while hiding the other.
        dialog.closest.setOnClickListener {
            filter="distance"

            filterShow(dialog.image1,dialog.image2)
        }
        dialog.highRate.setOnClickListener {
            filter="rate"

            filterShow(dialog.image2,dialog.image1)
        }

        dialog.image_close.setOnClickListener {
            dialog.cancel()
        }

        // Only confirm sends a new request. Closing or cancelling the dialog keeps the chosen
        // filter but fetches nothing.
        dialog.btn_confirm.setOnClickListener {
            dialog.cancel()
            // view is the fragment's root view, which the callback uses to reach rv_home.
            getHomeData(view,filter)
        }

    }

    private fun filterShow(imageView: ImageView,imageView2: ImageView){
        imageView.visibility=View.VISIBLE
        // INVISIBLE hides the image but keeps its space in the layout, so the dialog does not
        // shift.
        imageView2.visibility=View.INVISIBLE
    }

    override fun onItemClick(myView: View?, position: Int) {
        val bundle = Bundle()
        // position indexes shopsList, which is the same list given to allStoresAdapter through
        // updateAll, so the store id matches the tapped row.
        bundle.putInt("storeId", shopsList[position].id)
        val singleStoreFragment = SingleStoreFragment()
        singleStoreFragment.arguments = bundle
        // Assumes that the host context is a FragmentActivity. The store fragment replaces
        // R.id.container and is added to the back stack, so Back returns to this screen.
        val activity = mContext as FragmentActivity
        activity.supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.animate_swipe_left_enter, R.anim.animate_slide_left_exit)
            .replace(R.id.container, singleStoreFragment).addToBackStack(null)
            .commit()
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_home
    }

}
