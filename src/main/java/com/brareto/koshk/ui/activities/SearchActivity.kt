/*
 * Runs a search screen whose scope comes from the launching intent: initSearch reads the "search"
 * extra and, in the home, category and store modes, wires both the search button and every text
 * change of edSearch to search with the matching category or seller id. search sends the query to
 * the backend with the saved language, city id and MainActivity's coordinates. It then fills
 * rvRecycle with either a store list or a two-column product grid, or shows the no-results layout.
 * Stores from the latest store-list response are kept in shopsList so that onItemClick can open
 * the tapped store in MainActivity.
 */
package com.brareto.koshk.ui.activities

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Listeners.OnItemClickListener
import com.brareto.koshk.Model.SearchResponse
import com.brareto.koshk.Model.SellersModel
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.adapters.AllStoresAdapter
import com.brareto.koshk.ui.adapters.ProductAdapter

import kotlinx.android.synthetic.main.activity_search.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchActivity : ParentActivity(), OnItemClickListener {
    /**
     * Search mode read from the intent; it decides which ids search receives.
     */
    var fromWhere: String = ""
    var categoryId: Int = 0
    var sellerId: Int = 0
    /**
     * Holds only the stores from the latest store-list response; product-grid responses leave it
     * unchanged, and onItemClick indexes into it.
     */
    var shopsList: ArrayList<SellersModel> = ArrayList()

    override fun onBackPressed() {
        // The slide-down animation runs after the default back handling finishes this activity.
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun initializeComponents() {
        setTitle(getString(R.string.search))
        initSearch()
    }

    private fun initSearch() {
        // A missing extra leaves fromWhere empty; only "home", "singleCategory" and "singleStore"
        // attach listeners, so any other value leaves the button and field inert.
        fromWhere = intent.getStringExtra("search") ?: ""
        Log.e("search", fromWhere)
        edSearch.requestFocus()
        // Together with the focus request, this asks for the keyboard to show as soon as the
        // screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        when (fromWhere) {
            "home" -> {

                // Home mode sends neither a category nor a seller id, so the response is shown as
                // a store list.
                buttSearch.setOnClickListener { search(null, null, edSearch.text.toString()) }
                edSearch.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {}
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        // Every keystroke, including deleting back to an empty field, starts a new
                        // request; the "" + s concatenation turns the CharSequence into a String.
                        search(null, null, "" + s)
                    }
                })
            }
            "singleCategory" -> {
                // Defaults to 0 when the extra is absent, and 0 is then sent as a real category id
                // rather than null.
                categoryId = intent.getIntExtra("categoryId", 0)
                buttSearch.setOnClickListener { search(categoryId, null, edSearch.text.toString()) }
                edSearch.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {}
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        search(categoryId, null, "" + s)
                    }
                })
            }
            "singleStore" -> {
                // A seller id is always non-null here, so results in this mode always go to the
                // product grid.
                sellerId = intent.getIntExtra("storeId", 0)
                buttSearch.setOnClickListener { search(null, sellerId, edSearch.text.toString()) }
                edSearch.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {}
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        search(null, sellerId, "" + s)
                    }
                })
            }
        }
    }


    /**
     * Exactly one of the null or non-null id combinations is sent, according to the mode; the same
     * id pair also chooses the layout once the response arrives.
     */
    private fun search(catId: Int?, sellId: Int?, query: String) {
        // Both preference values are force-unwrapped, so a missing language or city id throws
        // before any request is queued.
        RetroWeb.getClient.search(mLanguagePrefManager.appLanguage!!, mSharedPrefManager.saveCityId!!,query,
            sellId, MainActivity.locationLat,MainActivity.locationLng,catId)
            .enqueue(object : Callback<SearchResponse> {
            override fun onFailure(call: Call<SearchResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<SearchResponse>,
                response: Response<SearchResponse>
            ) {
                hideMyProgressBar()
                // An unsuccessful HTTP status or a false isValue leaves the current list and
                // no-results layout exactly as they were.
                if (response.isSuccessful) {
                    if (response.body()!!.isValue) {

                        // This condition reduces to sellId == null: home (null, null) and category
                        // (5, null) both show stores, while store mode (null, 7) shows products.
                        if (catId == null && sellId == null || catId != null && sellId == null) {
                            rvRecycle!!.layoutManager = LinearLayoutManager(mContext)
                            // Replacing shopsList here keeps the click positions in step with the
                            // adapter built from the same list below.
                            shopsList = response.body()!!.data.sellers
                            if (shopsList.isEmpty()) {
                                rvRecycle!!.visibility = View.GONE
                                layNoItem!!.visibility = View.VISIBLE
                                tvNoContent!!.text = getString(R.string.no_search)

                            } else {
                                layNoItem!!.visibility = View.GONE
                                rvRecycle!!.visibility = View.VISIBLE
                                val adapter =
                                    AllStoresAdapter(mContext, shopsList, R.layout.rv_card_shops_home)
                                adapter.setOnItemClickListener(this@SearchActivity)
                                rvRecycle!!.adapter = adapter
                            }
                        } else {
                            // Store-scoped results show as products in a vertical grid of two
                            // columns.
                            rvRecycle!!.layoutManager =
                                GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
                            if (response.body()!!.data.products.isEmpty()) {
                                rvRecycle!!.visibility = View.GONE
                                layNoItem!!.visibility = View.VISIBLE
                                tvNoContent!!.text = getString(R.string.no_search)
                            } else {
                                rvRecycle!!.visibility = View.VISIBLE
                                layNoItem!!.visibility = View.GONE
                                rvRecycle!!.adapter = ProductAdapter(
                                    mContext,
                                    response.body()!!.data.products
                                )
                            }
                        }

                    }
                }
            }
        })

    }

    override fun onItemClick(myView: View?, position: Int) {
        val intent = Intent(mContext, MainActivity::class.java)
        intent.putExtra("from", 1)
        // position comes from AllStoresAdapter, which was built from the current shopsList.
        intent.putExtra("storeId",shopsList[position].id)
        mContext.startActivity(intent)
        MyAnimations.animateSlideLeft(mContext)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_search
    }

    override fun isRecycle(): Boolean {
        // Returns true here, while SelectLanguage returns false.
        return true
    }
}
