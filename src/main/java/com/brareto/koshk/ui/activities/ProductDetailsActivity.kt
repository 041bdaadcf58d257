/*
 * Shows one product fetched from the server by the id in the "productId" extra, and lets the user
 * pick a quantity, like, share, rate the store and add the product to the local cart.
 * initializeComponents sets up the lists, starts the details request, wires the click handlers and
 * builds the broadcast receiver, which onResume registers and onPause unregisters. The response
 * fills singleProductModel, and its group supplies the price, description, stock and cart row;
 * most handlers read it with !!, so they expect that response to have arrived. The reload flag is
 * set before opening the reviews or store-rating screen, so the next onResume requests the product
 * again and replaces only the reviews. availableQuantity and currentQuantity hold the stock limit
 * and the chosen count that the quantity and cart buttons check.
 */
package com.brareto.koshk.ui.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.animation.AnimationUtils

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.BaseResponse
import com.brareto.koshk.Model.GroupModel
import com.brareto.koshk.Model.ImagesModel
import com.brareto.koshk.Model.SingleProductModel
import com.brareto.koshk.Model.SingleProductResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.room.ShoppingCardModel
import com.brareto.koshk.room.ShoppingViewModel
import com.brareto.koshk.ui.adapters.FeatureAdapter
import com.brareto.koshk.ui.adapters.OptionsAdapter
import com.brareto.koshk.ui.adapters.ReviewsAdapter
import com.brareto.koshk.ui.adapters.SliderAdapter
import com.like.LikeButton
import com.like.OnLikeListener

import kotlinx.android.synthetic.main.activity_product_details.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductDetailsActivity : ParentActivity() {
    /**
     * Null until the first successful details response; the receiver and click handlers
     * dereference it with !!.
     */
    var singleProductModel: SingleProductModel? = null
    /**
     * Stock of the current group; 0 means not available, and the quantity and cart buttons then
     * only show a snackbar.
     */
    var availableQuantity = 0
    /**
     * Chosen count: 1 when the group has stock, 0 otherwise; the buttons re-read it from
     * txt_number before changing it.
     */
    var currentQuantity = 0
    private lateinit var shoppingViewModel: ShoppingViewModel
    /**
     * Set from getIntExtra, so it is 0 when the extra is absent and never null after
     * initializeComponents.
     */
    var productId: Int?=null
    /**
     * Set to true just before opening the reviews list or the store rating; the reload branch of
     * the response sets it back to false.
     */
    var reload = false
    /**
     * Built in initBroadCast; onResume dereferences it with !!, so it must exist before the first
     * resume.
     */
    var messageReceiver: BroadcastReceiver?= null

    override fun onResume() {
        super.onResume()
        // The same receiver listens for "updateProduct" through the local broadcast manager and as
        // a non-exported context receiver, so a broadcast sent either way reaches it.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(messageReceiver!!, IntentFilter("updateProduct"))
        ContextCompat.registerReceiver(this, messageReceiver, IntentFilter("updateProduct"), ContextCompat.RECEIVER_NOT_EXPORTED)
        // After returning from the reviews or rating screen, this requests the product again to
        // refresh its reviews.
        if (reload) {
            setProductData()
        }
    }

    override fun onPause() {
        super.onPause()
        // Removes both registrations made in onResume.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(messageReceiver!!)
        unregisterReceiver(messageReceiver)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(messageReceiver!!)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Plays the slide-down transition after the activity finishes.
        MyAnimations.animateSlideDown(mContext)
    }

    override fun initializeComponents() {
        productId= intent.getIntExtra("productId", 0)
        // Scoped to this activity and used here only to insert the cart row.
        shoppingViewModel = ViewModelProvider(this).get(ShoppingViewModel::class.java)
        initRecycler()
        setProductData()
        iconsActions()
        // The receiver is only built here; registration waits for onResume.
        initBroadCast()
    }

    // Applies the selected group (or an error message) sent with "updateProduct"
    private fun initBroadCast() {

        // The broadcast's "type" picks the case: "success" carries a serialized GroupModel in
        // "groupSelected" that replaces the current group, while any other type carries an error
        // text in "msg".
        messageReceiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {

                // Kotlin's nullable String equals returns false for a missing "type", so that case
                // takes the error branch.
                if (intent.getStringExtra("type").equals("success")) {
                    // The as? cast followed by !! throws if the extra is missing or not a
                    // GroupModel.
                    singleProductModel!!.group = (intent.getSerializableExtra("groupSelected") as? GroupModel)!!
                    txt_overview.text = singleProductModel!!.group.desc
                    txt_overview.setTextColor(ContextCompat.getColor(mContext,R.color.colorDarkGray))
                    // Example: a group with qty 5 gives 5 available and 1 chosen; qty 0 gives 0
                    // and 0.
                    if (singleProductModel!!.group.qty > 0) {
                        availableQuantity = singleProductModel!!.group.qty
                        currentQuantity = 1
                    } else {
                        availableQuantity = 0
                        currentQuantity = 0
                    }
                    txt_number.text = currentQuantity.toString()
                    txt_availableNumber.text = availableQuantity.toString()
                    txt_productPrice.text =
                        singleProductModel!!.group.price.toString() + " "+getString(R.string.rial)
                    // A price2 of 0 means no second price, so the old price and its line are hidden.
                    if (singleProductModel!!.group.price2 != 0) {
                        txt_productPrice2.text =
                            singleProductModel!!.group.price2.toString() + " "+getString(R.string.rial)
                        txt_productPrice2.visibility = View.VISIBLE
                        txt_line.visibility = View.VISIBLE
                    } else {
                        txt_productPrice2.visibility = View.GONE
                        txt_line.visibility = View.GONE
                    }
                }
                else
                {
                    // The description turns red and shakes, and stock is zeroed so the quantity
                    // and cart buttons refuse; txt_number keeps its old text, but those buttons
                    // check availableQuantity first.
                    txt_overview.text = intent.getStringExtra("msg")
                    txt_overview.setTextColor(ContextCompat.getColor(mContext,R.color.colorRed))
                    txt_overview.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake))
                    availableQuantity = 0
                    currentQuantity = 0
                    txt_availableNumber.text = availableQuantity.toString()
                }
            }
        }
    }

    private fun initRecycler() {
        // Features and reviews scroll horizontally; options are a vertical list.
        rv_feature.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL,false)
        rv_options.layoutManager = LinearLayoutManager(mContext)
        rv_reviews.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL,false)
        // The pager snap helper makes the reviews list settle on one card per swipe.
        val snapHelper: SnapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(rv_reviews)
    }

    private fun setProductData() {
        // Only the first load shows the progress bar; a reload refreshes the reviews without it.
        if (!reload) {
            showMyProgressBar()
        }
        // Sends the bearer token and app language with the product id; the callback runs after the
        // activity has already finished initializeComponents.
        RetroWeb.getClient.singleProductDetails(
            Constant.bearer + mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!,
            productId!!
        ).enqueue(object: Callback<SingleProductResponse> {
            override fun onFailure(call: Call<SingleProductResponse?>, t: Throwable) {
                // Network or parsing failures hide the progress bar and are reported through
                // CommonUtil; the screen keeps its layout defaults.
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<SingleProductResponse?>,
                response: Response<SingleProductResponse?>
            ) {
                hideMyProgressBar()
                // An unsuccessful HTTP status or an isValue of false leaves the screen as it was,
                // apart from the hidden progress bar.
                if (response.isSuccessful) {
                    if (response.body()!!.isValue) {
                        if (!reload) {
                            singleProductModel = response.body()!!.date
                            if (singleProductModel!!.group.qty > 0) {
                                availableQuantity = singleProductModel!!.group.qty
                                currentQuantity = 1
                            } else {
                                availableQuantity = 0
                                currentQuantity = 0
                            }
                            // Any nonzero likedByMe counts as liked.
                            if (singleProductModel!!.likedByMe != 0)
                                image_heart.setLiked(true)
                            else
                                image_heart.setLiked(false)
                            // Built before the price texts; the slider's first page is the group
                            // image.
                            setImageSlider(singleProductModel!!.images)
                            txt_number.text = currentQuantity.toString()
                            txt_productPrice.text =
                                singleProductModel!!.group.price.toString() + " "+getString(R.string.rial)
                            // The second price and its line are shown only for a nonzero price2;
                            // otherwise their visibility stays as the layout sets it.
                            if (singleProductModel!!.group.price2 != 0) {
                                txt_productPrice2.text =
                                    singleProductModel!!.group.price2.toString() + " "+getString(R.string.rial)
                                txt_line.visibility = View.VISIBLE
                            }
                            // The rate drives the stars and the text; a rate of 4 gives "(4 / 5
                            // )".
                            rate_product.rating = singleProductModel!!.rate.toFloat()
                            txt_rate.text = "(" + singleProductModel!!.rate + " / 5 )"
                            txt_productName.text = singleProductModel!!.name
                            txt_storeName.text = singleProductModel!!.seller.name
                            txt_overview.text = singleProductModel!!.group.desc
                            txt_categoriesName.text = singleProductModel!!.category.name
                            txt_availableNumber.text = availableQuantity.toString()
                            // Each empty list hides its RecyclerView and separator instead of
                            // getting an empty adapter.
                            if (singleProductModel!!.features.isNotEmpty()) {
                                rv_feature.adapter =
                                    FeatureAdapter(mContext, singleProductModel!!.features,singleProductModel!!.id)
                            } else {
                                rv_feature.visibility = View.GONE
                                featureLine.visibility = View.GONE
                            }
                            if (singleProductModel!!.options.isNotEmpty()) {
                                rv_options.adapter =
                                    OptionsAdapter(mContext, singleProductModel!!.options)
                            } else {
                                rv_options.visibility = View.GONE
                                optionsLine.visibility = View.GONE
                            }
                            if (singleProductModel!!.reviews.isNotEmpty()) {
                                rv_reviews.adapter =
                                    ReviewsAdapter(mContext, singleProductModel!!.reviews, 0)
                            } else {
                                layoutReviews.visibility = View.GONE
                            }
                        }else {
                            // Returning from another screen: only the reviews are refreshed, and
                            // the variant on screen stays
                            reload = false
                            // Only the reviews from the new response are copied onto the model
                            // already on screen.
                            singleProductModel!!.reviews = response.body()!!.date.reviews
                            if (singleProductModel!!.reviews.isNotEmpty()) {

                                // Made visible again in case an earlier load hid the section.
                                layoutReviews.visibility = View.VISIBLE
                                rv_reviews.adapter =
                                    ReviewsAdapter(mContext, singleProductModel!!.reviews, 0)
                            } else {
                                layoutReviews.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        })
    }

    private fun setImageSlider(images: ArrayList<ImagesModel>) {
        // The current group's image goes at index 0, followed by each product image in order;
        // three product images give four pages.
        val slider: ArrayList<String> = ArrayList()
        slider.add(0, singleProductModel!!.group.image)
        for (i in images.indices) {
            slider.add(images[i].image)
        }
        val viewPagerAdapter = SliderAdapter(mContext, slider)
        sliderVp!!.adapter = viewPagerAdapter
        // The depth transformer animates pages as they slide, and true reverses the drawing order.
        sliderVp!!.setPageTransformer(true, SliderAdapter.DepthPageTransformer())
        // The indicator is bound after the adapter is set, so it takes its dots from the adapter's
        // pages.
        indicator.setViewPager(sliderVp)
    }

    private fun iconsActions() {
        // Both the back icon and the store name leave through onBackPressed, which plays the
        // slide-down transition too.
        image_back.setOnClickListener {
            onBackPressed()
            MyAnimations.animateSlideDown(mContext)
        }
        txt_storeName.setOnClickListener {
            onBackPressed()
            MyAnimations.animateSlideDown(mContext)
        }
        // reload is set before leaving, so the reviews are refreshed on return.
        txt_all.setOnClickListener {
            reload= true
            val intent = Intent(mContext, ProductReviewsActivity::class.java)
            intent.putExtra("productId", singleProductModel!!.id)
            startActivity(intent)
        }
        // Rating needs a login; a guest is sent to the login screen with a toast, and reload stays
        // false.
        rate_store.setOnClickListener {
            if (mSharedPrefManager.loginStatus) {
                reload= true
                val intent = Intent(mContext, RateStoreActivity::class.java)
                intent.putExtra("product", singleProductModel!!.id)
                intent.putExtra("name", singleProductModel!!.name)
                intent.putExtra("from","product")
                startActivity(intent)
                MyAnimations.animateSlideUp(mContext)
            } else {
                startActivity(Intent(mContext, LoginActivity::class.java))
                CommonUtil.makeToast(mContext, getString(R.string.register_first))
            }
        }
        // The count comes from txt_number and stops at the stock: with 3 available, a shown 2
        // becomes 3, while a shown 3 brings the "enough" snackbar.
        butt_increase.setOnClickListener {
            if (availableQuantity != 0) {
                currentQuantity = txt_number.text.toString().toInt()
                if (currentQuantity == availableQuantity) {
                    CommonUtil.showSnackBar(
                        mContext,
                        mView,
                        getString(R.string.enough),
                        R.color.colorRed
                    )
                } else {
                    txt_number.text = (++currentQuantity).toString()
                }
            } else {
                CommonUtil.showSnackBar(
                    mContext,
                    mView,
                    getString(R.string.product_not_available),
                    R.color.colorRed
                )
            }
        }
        butt_decrease.setOnClickListener {
            if (availableQuantity != 0) {
                currentQuantity = txt_number.text.toString().toInt()
                // The count stops at 1 without a message, so a chosen quantity never drops to 0
                // while stock exists.
                if (currentQuantity != 1) {
                    txt_number.text = (--currentQuantity).toString()
                }
            } else {
                CommonUtil.showSnackBar(
                    mContext,
                    mView,
                    getString(R.string.product_not_available),
                    R.color.colorRed
                )
            }
        }
        // Liking needs a login, so a guest's tap is reverted; liking and unliking both send the
        // same likeProduct request.
        image_heart.setOnLikeListener(object : OnLikeListener {
            override fun liked(likeButton: LikeButton) {
                if (mSharedPrefManager.loginStatus) {
                    likeProduct(singleProductModel!!.id)
                } else {
                    image_heart.setLiked(false)
                    CommonUtil.makeToast(mContext, getString(R.string.register_first))
                }
            }

            override fun unLiked(likeButton: LikeButton) {
                likeProduct(singleProductModel!!.id)
            }
        })
        imageShare.setOnClickListener {
            CommonUtil.shareLink(mContext, singleProductModel!!.shareUrl)
        }
        // After the insert, MainActivity opens with "from" set to 2 and finishAffinity closes this
        // task's activities, so Back does not return here.
        butt_addToCard.setOnClickListener {
            if (availableQuantity != 0) {
                // The cart row takes the quantity from the on-screen number; the line total is the
                // group price times that number.
                shoppingViewModel.insert(
                    ShoppingCardModel(
                        0,
                        singleProductModel!!.group.id,
                        singleProductModel!!.group.qty,
                        txt_number.text.toString(),
                        singleProductModel!!.group.image,
                        singleProductModel!!.group.price,
                        singleProductModel!!.group.price * txt_number.text.toString().toInt(),
                        singleProductModel!!.group.desc,
                        singleProductModel!!.name,
                        false
                    )
                )
                // The snackbar is shown just before the activity finishes.
                CommonUtil.showSnackBar(
                    mContext,
                    mView,
                    getString(R.string.add_to_cart),
                    R.color.colorGreen
                )
                val intent = Intent(mContext, MainActivity::class.java)
                intent.putExtra("from", 2)
                mContext!!.startActivity(intent)
                MyAnimations.animateSlideLeft(mContext)
                finishAffinity()
            } else {
                CommonUtil.showSnackBar(
                    mContext,
                    mView,
                    getString(R.string.product_not_available),
                    R.color.colorRed
                )
            }
        }
    }

    /**
     * Sends the like request for the given id; no progress bar is shown for it, and on failure the
     * heart keeps the state the user tapped.
     */
    private fun likeProduct(productId: Int) {
        RetroWeb.getClient.likeProduct(
            Constant.bearer + mSharedPrefManager.token!!, mLanguagePrefManager.appLanguage!!, productId
        ).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }
            override fun onResponse(
                call: Call<BaseResponse>, response: Response<BaseResponse>
            ) {
                // The like request never shows a progress bar, so hiding it here does nothing on
                // that account.
                hideMyProgressBar()
                // On an unsuccessful response body() is usually null, so the HTTP status message
                // is shown instead.
                if (!response.isSuccessful) {
                    CommonUtil.makeToast(mContext, response.body()?.msg ?: response.message())
                }
            }
        })
    }

    /**
     * The layout resource this activity supplies to ParentActivity.
     */
    override fun getLayoutResource(): Int {
        return R.layout.activity_product_details
    }

    override fun isRecycle(): Boolean {
        return false
    }
}
