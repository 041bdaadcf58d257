/*
 * Shows one store's page: a header, category tabs, subcategory and branch chip rows, and a
 * two-column product grid, all filled from a single getSingleSeller request that getDetails sends
 * with whichever filters are chosen. Tab selections, chip clicks and the sort screen's result each
 * store their choice in the selected*Id fields, set detailsNumber to the depth of that choice, and
 * call getDetails. onResume replays the same depth, so coming back to the page fetches again with
 * the same filters. The first unfiltered response builds the tabs, and adding the first tab
 * selects it, which starts the first category fetch.
 */
package com.brareto.koshk.ui.fragments

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brareto.koshk.Base.BaseFragment
import com.brareto.koshk.Listeners.OnItemClickListener
import com.brareto.koshk.Model.BaseResponse
import com.brareto.koshk.Model.CategoriesNameModel
import com.brareto.koshk.Model.SingleShopResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.activities.FilterActivity
import com.brareto.koshk.ui.activities.FollowUpStoresActivity
import com.brareto.koshk.ui.activities.LoginActivity
import com.brareto.koshk.ui.activities.MainActivity
import com.brareto.koshk.ui.activities.SearchActivity
import com.brareto.koshk.ui.adapters.BrunchNameAdapter
import com.brareto.koshk.ui.adapters.ProductAdapter
import com.brareto.koshk.ui.adapters.SubcategoriesNameAdapter
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_single_store.view.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SingleStoreFragment : BaseFragment(), TabLayout.OnTabSelectedListener, OnItemClickListener {
    /**
     * Replaced by the server's list on every successful response, so onItemClick indexes whatever
     * list came back last, even when the adapter was not refreshed with it.
     */
    var subCategoriesList: ArrayList<CategoriesNameModel> = ArrayList()
    var branchList: ArrayList<CategoriesNameModel> = ArrayList()
    lateinit var subcategoriesNameAdapter: SubcategoriesNameAdapter
    lateinit var branchNameAdapter: BrunchNameAdapter
    /**
     * Becomes true once a tab with a non-zero id is selected and never goes back to false; until
     * then, tab selections do not fetch.
     */
    var first: Boolean = false
    var selectedCategoryId = 0
    var selectedSubCatId = 0
    var selectedBranchId = 0
    /**
     * Depth of the current filter for onResume: 0 is none, 1 is category, 2 adds subcategory and 3
     * adds branch. The sort button sets 4, which matches no case in onResume, so the fetch on
     * return comes only from onActivityResult, which runs before onResume.
     */
    var detailsNumber: Int = 0
    var storeId: Int = 0
    /**
     * Set in onPause and cleared in onResponse; while it is true, getDetails skips the progress
     * bar so a fetch on return happens without the loading indicator.
     */
    var reload = false

    override fun onResume() {
        super.onResume()
        // Example: after tab 7 and chip 12 are chosen, detailsNumber is 2, and returning to the
        // page requests category 7 and subcategory 12, with no branch and no sort.
        if (detailsNumber == 0) {
            getDetails(view, storeId, null, null, null, null)
        } else if (detailsNumber == 1) {
            getDetails(view, storeId, selectedCategoryId, null, null, null)
        } else if (detailsNumber == 2) {
            getDetails(
                view,
                storeId,
                selectedCategoryId,
                selectedSubCatId,
                null,
                null
            )
        } else if (detailsNumber == 3) {
            getDetails(
                view,
                storeId,
                selectedCategoryId,
                selectedSubCatId,
                selectedBranchId,
                null
            )
        }
    }

    override fun onPause() {
        super.onPause()
        reload = true
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_single_store
    }

    override fun initializeComponents(view: View?) {
        // storeId must be in the arguments; categoryId falls back to 0 when the argument is
        // missing.
        storeId = arguments!!.getInt("storeId")
        selectedCategoryId = arguments!!.getInt("categoryId", 0)
        Log.e("selectedCategoryId", "" + selectedCategoryId)
        initRecycler(view!!)
        uiActions(view)
        // The sort icon belongs to MainActivity and is made visible here; uiActions sets its click
        // handler.
        MainActivity.imageSort!!.visibility = View.VISIBLE
    }

    private fun uiActions(view: View) {
        // Tab changes call onTabSelected, which starts each category fetch.
        view.findViewById<TabLayout>(R.id.categoriesTap).addOnTabSelectedListener(this)
        view.findViewById<ImageView>(R.id.image_shop).setOnClickListener {
            val followIntent = Intent(mContext, FollowUpStoresActivity::class.java)
            followIntent.putExtra("storeId", storeId)
            startActivity(followIntent)
            MyAnimations.animateSlideUp(mContext!!)
        }
        view.findViewById<Button>(R.id.butt_follow).setOnClickListener {
            // Following needs a logged-in user; otherwise the login screen opens with a toast
            // asking the user to register first.
            if (mSharedPrefManager!!.loginStatus) {
                followStore(view)
            } else {
                startActivity(Intent(mContext, LoginActivity::class.java))
                CommonUtil.makeToast(mContext, getString(R.string.register_first))
            }
        }
        // Both MainActivity buttons are static views, so these listeners replace any handler
        // another screen set on them; the search screen is told to search within this store.
        MainActivity.imageSearch!!.setOnClickListener {
            val searchIntent = Intent(mContext, SearchActivity::class.java)
            searchIntent.putExtra("search", "singleStore")
            searchIntent.putExtra("storeId", storeId)
            startActivity(searchIntent)
            MyAnimations.animateSlideUp(mContext!!)
        }

        MainActivity.imageSort!!.setOnClickListener {
            // Request code 500 must match the check in onActivityResult.
            detailsNumber = 4
            startActivityForResult(
                Intent(
                    mContext,
                    FilterActivity::class.java
                ), 500
            )
            MyAnimations.animateSlideUp(mContext!!)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result that carries data triggers a fetch. The filterType string is sent with
        // all three current selections, which may be 0 when none was chosen. Because subCategoryId
        // is then a non-null Int equal to selectedSubCatId, the response leaves the subcategory
        // row as it is.
        if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
            data?.let {
                val filter = it.getStringExtra("filterType")
                Log.e("filter type", "" + filter)
                getDetails(view, storeId, selectedCategoryId, selectedSubCatId, selectedBranchId, filter)
            }

        }

    }
    /**
     * Both rows scroll horizontally and start from the empty lists. Later responses push new lists
     * in through updateAll, and clicks on either row reach this fragment through onItemClick.
     */
    private fun initRecycler(view: View) {
        val mLayoutManager = LinearLayoutManager(mContext!!, LinearLayoutManager.HORIZONTAL, false)
        view.findViewById<RecyclerView>(R.id.rv_subCategories).layoutManager = mLayoutManager
        subcategoriesNameAdapter =
            SubcategoriesNameAdapter(mContext!!, subCategoriesList)
        subcategoriesNameAdapter.setOnItemClickListener(this)
        view.findViewById<RecyclerView>(R.id.rv_subCategories).adapter =
            subcategoriesNameAdapter

        val mLayoutManager2 = LinearLayoutManager(mContext!!, LinearLayoutManager.HORIZONTAL, false)
        view.findViewById<RecyclerView>(R.id.rv_brunchs).layoutManager = mLayoutManager2
        branchNameAdapter = BrunchNameAdapter(mContext!!, branchList)
        branchNameAdapter.setOnItemClickListener(this)
        view.findViewById<RecyclerView>(R.id.rv_brunchs).adapter =
            branchNameAdapter
    }

    /**
     * A null argument means that level was not chosen. The branch the response takes depends on
     * which of categoryId and subCategoryId are null, not on detailsNumber.
     */
    private fun getDetails(
        view: View?,
        sellerId: Int,
        categoryId: Int?,
        subCategoryId: Int?,
        branchId: Int?,
        filter: String?
    ) {
        if (!reload) {
            showMyProgressBar()
        }
        // The token and the app language come from the preference managers and are both asserted
        // non-null here.
        RetroWeb.getClient.getSingleSeller(Constant.bearer + mSharedPrefManager!!.token!!,
            mLanguagePrefManager!!.appLanguage!!, sellerId, categoryId, subCategoryId,
            branchId, filter).enqueue(object : Callback<SingleShopResponse> {
            override fun onResponse(
                call: Call<SingleShopResponse>,
                response: Response<SingleShopResponse>
            ) {
                // Hidden even when reload kept the bar from showing. reload is cleared before the
                // isAdded check, so the next fetch shows the bar again unless the page is paused
                // first.
                hideMyProgressBar()
                reload = false
                // A page left before its answer came has no context to show it in.
                if (!isAdded) return
                if (response.isSuccessful) {
                    if (response.body()!!.isValue) {

                        val shopData = response.body()!!.data.seller
                        val categories = response.body()!!.data.categories
                        subCategoriesList = response.body()!!.data.subcategories
                        branchList = response.body()!!.data.branches
                        val productsList = response.body()!!.data.products

                        view!!.txt_productName.text = shopData.name
                        Glide.with(mContext!!).load(shopData.image).into(view.image_shop)
                        view.rate_shop.rating = shopData.rate.toFloat()
                        view.txt_shopDisc.text = shopData.desc
                        view.txt_followerNum.text = shopData.follows
                        // Shows the rate, not a distance: a rate of 4.5 reads "(4.5 / 5 )".
                        view.txt_distance.text = "(" + shopData.rate + " / 5 )"
                        // A followedByMe of 0 means not followed, and any other value shows the
                        // follower label; followStore later compares against this label to decide
                        // which way to flip.
                        if (shopData.followedByMe == 0) {
                            view.butt_follow.text = getString(R.string.follow)
                        } else {
                            view.butt_follow.text = getString(R.string.follower)
                        }
                        // Only the request without a category builds tabs, and each tab's tag is
                        // the category id that onTabSelected casts back to Int.
                        if (categoryId == null) {
                            for (item in 0 until categories.size) {
                                view.categoriesTap.addTab(
                                    view.categoriesTap.newTab().setText(categories[item].name)
                                        .setTag(categories[item].id)
                                )
                            }
                        } else {
                            // The subcategory list is only refreshed when a different subcategory is requested
                            if (subCategoriesList.isNotEmpty() && subCategoryId != selectedSubCatId) {
                                view.rv_subCategories.visibility = View.VISIBLE
                                subcategoriesNameAdapter.updateAll(subCategoriesList)
                            } else {
                                // Reached when the list is empty or the requested chip matches the
                                // selection. A match, such as chip 12 requested while
                                // selectedSubCatId is 12, or a sort call passing 0 with 0, leaves
                                // the row as shown; an empty list hides it. A tab change always
                                // reaches the refresh branch above when its list is non-empty,
                                // because a null subCategoryId never equals selectedSubCatId.
                                if (subCategoryId != null && (subCategoryId == selectedSubCatId)) Log.e(
                                    "EQ123",
                                    "123456"
                                ) else view.rv_subCategories.visibility = View.GONE
                            }

                        }

                        // Branches show only once a subcategory is in the request; a sort call
                        // counts, since it passes selectedSubCatId even when that is 0.
                        if (subCategoryId != null) {
                            if (branchList.isNotEmpty()) {
                                view.rv_brunchs.visibility = View.VISIBLE
                                branchNameAdapter.updateAll(branchList)
                            } else {
                                view.rv_brunchs.visibility = View.GONE
                            }
                        }
                        if (productsList.isNotEmpty()) {
                            view.noProduct.visibility = View.GONE
                            view.rv_products.visibility = View.VISIBLE
                            // A new two-column grid and adapter are made on every response, so the
                            // product list is replaced rather than merged.
                            view.rv_products.layoutManager =
                                GridLayoutManager(mContext!!, 2, GridLayoutManager.VERTICAL, false)
                            val adapter = ProductAdapter(mContext!!, productsList)
                            view.rv_products.adapter = adapter
                        } else {
                            view.noProduct.visibility = View.VISIBLE
                            view.rv_products.visibility = View.GONE
                        }
                    } else {
                        // A success status with isValue false carries a server message, which is
                        // shown as a toast.
                        CommonUtil.makeToast(mContext, response.body()!!.msg)
                    }
                } else {
                    CommonUtil.makeToast(mContext, getString(R.string.connection_error))
                }
            }

            override fun onFailure(
                call: Call<SingleShopResponse>,
                t: Throwable
            ) {
                // This path does not touch reload, so a value set by onPause stays set until a
                // later response clears it.
                hideMyProgressBar()
                CommonUtil.handleException(mContext!!, t)
                t.printStackTrace()
            }
        })
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // The tag is the category id set when the tabs were built.
        selectedCategoryId = tab!!.tag as Int
        // A new tab drops the chips chosen under the last one, so a sort narrows only this tab.
        selectedSubCatId = 0
        selectedBranchId = 0
        view!!.rv_brunchs.visibility = View.GONE
        Log.e("IDDDDDD", selectedCategoryId.toString())
        // The shared index on the subcategory adapter class goes back to 0 along with the
        // selections.
        SubcategoriesNameAdapter.subCategoryIndex = 0
        detailsNumber = 1
        // A tab with id 0 does not fetch until some non-zero tab has been selected once; after
        // that, every selection fetches, id 0 included.
        if (selectedCategoryId != 0)
            first = true
        if (first)
            getDetails(view, storeId, selectedCategoryId, null, null, null)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    /**
     * The same request is sent whether or not the store is followed; on success, the button label
     * decides which way the UI flips.
     */
    private fun followStore(view: View) {
        RetroWeb.getClient.followStore(
            Constant.bearer + mSharedPrefManager!!.token,
            mLanguagePrefManager!!.appLanguage!!, storeId
        )
            .enqueue(object : Callback<BaseResponse> {
                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        if (response.body()!!.isValue) {
                            // The follower count is parsed from the displayed text, so "12"
                            // becomes "13" on follow and "11" on unfollow. A valid response with
                            // isValue false changes nothing.
                            if (view.butt_follow.text == getString(R.string.follow)) {
                                view.butt_follow.text = getString(R.string.follower)
                                view.txt_followerNum.text =
                                    (view.txt_followerNum.text.toString().toInt() + 1).toString()
                            } else {
                                view.butt_follow.text = getString(R.string.follow)
                                view.txt_followerNum.text =
                                    (view.txt_followerNum.text.toString().toInt() - 1).toString()
                            }
                        }
                    } else {
                        CommonUtil.makeToast(mContext!!, getString(R.string.connection_error))
                    }
                }

                override fun onFailure(
                    call: Call<BaseResponse>,
                    t:
                    Throwable
                ) {
                    // Nothing in the UI changes on failure, so the label and the count stay as
                    // they were.
                    CommonUtil.handleException(mContext!!, t)
                    t.printStackTrace()
                }
            })
    }

    // Clicks come from either the subcategory list or the branch list
    override fun onItemClick(myView: View?, position: Int) {
        // Clicks from the subcategory cards carry the layout_categories id; every other click is
        // treated as a branch click.
        if (myView!!.id == R.id.layout_categories) {
            Log.e("SUB_ID", subCategoriesList[position].id.toString())
            selectedSubCatId = subCategoriesList[position].id
            // A new subcategory resets the highlighted branch to the first item, and drops the
            // branch chosen before.
            BrunchNameAdapter.brunchIndex = 0
            selectedBranchId = 0
            detailsNumber = 2
            getDetails(
                view,
                storeId,
                selectedCategoryId,
                selectedSubCatId,
                null,
                null
            )
        } else {
            // Indexes the branch list from the latest response; the chosen category and
            // subcategory stay in the request.
            selectedBranchId = branchList[position].id
            Log.e("BRA_ID", selectedBranchId.toString())
            detailsNumber = 3
            getDetails(
                view,
                storeId,
                selectedCategoryId,
                selectedSubCatId,
                selectedBranchId,
                null
            )
        }
    }
    override fun isRecycle(): Boolean {
        return false
    }


}
