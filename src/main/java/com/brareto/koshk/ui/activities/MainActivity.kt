/*
 * Hosts the main screen: a bottom navigation bar that swaps fragments in one container, a side
 * drawer that links to other screens, and a logout flow. initializeComponents chooses the first
 * fragment from the intent's "from" extra or action, then wires the bottom bar, the drawer and its
 * menu entries. onResume asks the server for the user's details and notification count when logged
 * in, and fills the drawer header and badge from the reply. Tab changes go through loadFragment,
 * which empties the back stack, so onBackPressed decides what Back does: close the drawer, return
 * to home, or exit after a second press.
 */
package com.brareto.koshk.ui.activities

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.BaseResponse
import com.brareto.koshk.Model.SignUpResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.Constant
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.activities.sidemenu.AboutActivity
import com.brareto.koshk.ui.activities.sidemenu.AllBillsActivity
import com.brareto.koshk.ui.activities.sidemenu.ContactUsActivity
import com.brareto.koshk.ui.activities.sidemenu.FavoriteActivity
import com.brareto.koshk.ui.activities.sidemenu.MyFollowUpStoresActivity
import com.brareto.koshk.ui.activities.sidemenu.ProfileActivity
import com.brareto.koshk.ui.activities.sidemenu.SettingActivity
import com.brareto.koshk.ui.fragments.HomeFragment
import com.brareto.koshk.ui.fragments.MyOrderFragment
import com.brareto.koshk.ui.fragments.NotificationsFragment
import com.brareto.koshk.ui.fragments.OffersFragment
import com.brareto.koshk.ui.fragments.ShoppingCartFragment
import com.brareto.koshk.ui.fragments.SingleStoreFragment
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton

import kotlinx.android.synthetic.main.activity_main.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : ParentActivity(){
    /**
     * Set by the first Back press on the home fragment and cleared by a delayed post 2000 ms
     * later; a second press while it is true exits.
     */
    private  var doubleClickToExit=false
    /**
     * Shared across the class rather than per instance, so other code can read them without a
     * MainActivity reference; the two ImageViews are reassigned on every initializeComponents
     * call.
     */
    companion object {
        var imageSearch: ImageView? = null
        var imageSort: ImageView? = null
        var locationLat : Double = 0.0
        var locationLng : Double = 0.0
        /**
         * An empty value makes the "be a store" drawer entry show a not-available toast instead of
         * opening a website.
         */
        var storeLink =""
    }

    /**
     * Copied from the "from" intent extra in initBottomNavigation; onBackPressed checks it again,
     * so value 1 also changes how Back behaves later.
     */
    var from = 0

    override fun getLayoutResource(): Int {
        return R.layout.activity_main
    }

    /**
     * Login state picks the drawer's last entry label: it reads "login" here when logged out, and
     * checkUser sets it to "logout" once the server confirms the user.
     */
    override fun initializeComponents() {
        Log.e("<<<LocationByGoogle", "Location are $locationLat.....$locationLng")
        if (mSharedPrefManager.loginStatus) {
            Log.e("USER_ID",mSharedPrefManager.userData.id.toString())
        }
        else{
            text_logout.text = getString(R.string.login)
        }
        imageSearch =findViewById(R.id.image_search)
        imageSort =findViewById(R.id.image_sort)
        // The drawer and bottom bar are set up before the menu listeners, but all three only
        // attach listeners or load a fragment, so none depends on another's result.
        sideMenuPrepare()
        initBottomNavigation()
        iconsAction()
    }

    /**
     * Runs on every return to this screen, so the header and badge are refreshed after visiting
     * another activity; the badge is dropped when the notifications tab is already active.
     */
    override fun onResume() {
        super.onResume()
        if (mSharedPrefManager.loginStatus)
            checkUser()
        if (navigationBottom.selectedItemId == R.id.notification)
            navigationBottom.removeBadge(R.id.notification)
    }

    /**
     * Routes on "from": 1 opens one store with the storeId and categoryId extras (0 when absent),
     * 2 the cart, 3 orders, 4 notifications. Any other value opens notifications when the intent
     * action is "custom.name", else home.
     */
    private fun initBottomNavigation() {
        from = intent.getIntExtra("from", 0)
        when (from) {
            1 -> {
                val args = Bundle()
                args.putInt("storeId", intent.getIntExtra("storeId", 0))
                args.putInt("categoryId", intent.getIntExtra("categoryId", 0))
                val fragment: Fragment = SingleStoreFragment()
                fragment.arguments = args
                // Uses a direct replace instead of loadFragment, so the back stack is left as is
                // and the slide animations apply only here.
                supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.animate_swipe_left_enter,R.anim.animate_slide_left_exit).replace(R.id.container, fragment).commit()
            }
            2 -> {

                text_title.text = getString(R.string.shopping_car)
                layoutSortAndSearch.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out))
                layoutSortAndSearch.visibility = View.INVISIBLE
                image_side_menu.visibility = View.INVISIBLE
                // selectedItemId is set before the listener below is attached, so marking the tab
                // here does not also run that tab's branch and load the fragment a second time.
                navigationBottom.selectedItemId = R.id.shopCar
                loadFragment(ShoppingCartFragment())
            }
            3 -> {

                text_title.text = getString(R.string.my_orders)
                layoutSortAndSearch.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out))
                layoutSortAndSearch.visibility = View.INVISIBLE
                image_side_menu.visibility = View.INVISIBLE
                navigationBottom.selectedItemId = R.id.orders
                loadFragment(MyOrderFragment())
            }
            4 -> {

                text_title.text = getString(R.string.notification)
                layoutSortAndSearch.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out))
                layoutSortAndSearch.visibility = View.INVISIBLE
                image_side_menu.visibility = View.INVISIBLE
                navigationBottom.selectedItemId = R.id.notification
                loadFragment(NotificationsFragment())
            }
            else -> {
                val action = intent.action
                if (action == "custom.name") {
                    navigationBottom.selectedItemId = R.id.notification
                    loadFragment(NotificationsFragment())
                } else
                    loadFragment(HomeFragment())
            }
        }
        // Each branch acts only when the tapped item differs from the current one and then returns
        // true so the bar shows the new tab; tapping the current tab falls through to false and
        // nothing reloads.
        navigationBottom.setOnNavigationItemSelectedListener { item: MenuItem ->
            when (item.itemId) {


                // Home is the only tab that brings back the side-menu icon and the sort/search
                // row, both with a scale animation.
                R.id.main -> {
                    if (navigationBottom.selectedItemId != R.id.main) {
                        text_title.text = getString(R.string.home)
                        image_side_menu.visibility = View.VISIBLE
                        image_side_menu.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale))
                        layoutSortAndSearch.visibility = View.VISIBLE
                        layoutSortAndSearch.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale))
                        loadFragment(HomeFragment())
                        return@setOnNavigationItemSelectedListener true
                    }
                }
                R.id.orders -> {
                    if (navigationBottom.selectedItemId != R.id.orders) {
                        text_title.text = getString(R.string.my_orders)
                        // The visibility check keeps the fade-out from replaying when moving
                        // between two tabs that already hide the row, such as orders to cart.
                        if (layoutSortAndSearch.visibility == View.VISIBLE) {
                            layoutSortAndSearch.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out))
                            layoutSortAndSearch.visibility = View.INVISIBLE
                            image_side_menu.visibility = View.INVISIBLE
                        }
                        loadFragment(MyOrderFragment())
                        return@setOnNavigationItemSelectedListener true
                    }
                }
                R.id.notification -> {
                    if (navigationBottom.selectedItemId != R.id.notification) {
                        // Opening the notifications tab clears the unread badge that checkUser may
                        // have added.
                        navigationBottom.removeBadge(R.id.notification)
                        text_title.text = getString(R.string.notification)
                        if (layoutSortAndSearch.visibility == View.VISIBLE) {
                            layoutSortAndSearch.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out))
                            layoutSortAndSearch.visibility = View.INVISIBLE
                            image_side_menu.visibility = View.INVISIBLE
                        }
                        loadFragment(NotificationsFragment())
                        return@setOnNavigationItemSelectedListener true
                    }
                }
                R.id.shopCar -> {
                    if (navigationBottom.selectedItemId != R.id.shopCar) {
                        text_title.text = getString(R.string.shopping_car)
                        if (layoutSortAndSearch.visibility == View.VISIBLE) {
                            layoutSortAndSearch.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out))
                            layoutSortAndSearch.visibility = View.INVISIBLE
                            image_side_menu.visibility = View.INVISIBLE
                        }
                        loadFragment(ShoppingCartFragment())
                        return@setOnNavigationItemSelectedListener true
                    }
                }
                R.id.offers -> {
                    if (navigationBottom.selectedItemId != R.id.offers) {
                        text_title.text = getString(R.string.offers)
                        if (layoutSortAndSearch.visibility == View.VISIBLE) {
                            layoutSortAndSearch.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out))
                            layoutSortAndSearch.visibility = View.INVISIBLE
                            image_side_menu.visibility = View.INVISIBLE
                        }
                        loadFragment(OffersFragment())
                        return@setOnNavigationItemSelectedListener true
                    }
                }
            }
            false
        }
    }

    /**
     * Sets both drawer edges to the same look: content scaled to 0.9, elevation 20, and no scrim
     * colour so the screen behind is not darkened.
     */
    private fun sideMenuPrepare() {
        // Locked closed: swipes cannot open the drawer, so it opens only through image_side_menu's
        // openDrawer call.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawer_layout.useCustomBehavior(Gravity.START)
        drawer_layout.useCustomBehavior(Gravity.END)
        drawer_layout.setViewScale(Gravity.START, 0.9f)
        drawer_layout.setViewScale(Gravity.END, 0.9f)
        drawer_layout.setViewElevation(Gravity.START, 20f)
        drawer_layout.setViewElevation(Gravity.END, 20f)
        drawer_layout.setViewScrimColor(Gravity.START, Color.TRANSPARENT)
        drawer_layout.setViewScrimColor(Gravity.END, Color.TRANSPARENT)
        drawer_layout.setDrawerElevation(Gravity.START, 20f)
        drawer_layout.setDrawerElevation(Gravity.END, 20f)
        drawer_layout.setContrastThreshold(3f)
        image_side_menu.setOnClickListener { drawer_layout.openDrawer(Gravity.START) }
        // Closes the drawer, then replaces the container only when it does not already hold a
        // HomeFragment, so choosing home from home does not rebuild it. The title and bottom-bar
        // selection are not touched here.
        text_home.setOnClickListener {
            drawer_layout.closeDrawer(Gravity.START)
            val fragment = mActivity.supportFragmentManager.findFragmentById(R.id.container)!!
            if (fragment !is HomeFragment) {
                loadFragment(HomeFragment())
            }
        }
    }

    /**
     * Profile, bills, favourites, followed stores and chats require login: a logged-out user is
     * sent to LoginActivity with a register-first toast instead. The swipe animation runs in both
     * cases.
     */
    private fun iconsAction() {
        text_profile.setOnClickListener {
            drawer_layout.closeDrawer(Gravity.START)
            if (mSharedPrefManager.loginStatus) {
                startActivity(Intent(this@MainActivity, ProfileActivity::class.java))
            } else {
                startActivity(Intent(mContext, LoginActivity::class.java))
                CommonUtil.makeToast(mContext, getString(R.string.register_first))
            }
            MyAnimations.animateSwipeRight(mContext)
        }

        text_bills.setOnClickListener {
            drawer_layout.closeDrawer(Gravity.START)
            if (mSharedPrefManager.loginStatus) {
                startActivity(Intent(this@MainActivity, AllBillsActivity::class.java))
            } else {
                startActivity(Intent(mContext, LoginActivity::class.java))
                CommonUtil.makeToast(mContext, getString(R.string.register_first))
            }
            MyAnimations.animateSwipeRight(mContext)
        }
        text_favourite.setOnClickListener {
            drawer_layout.closeDrawer(Gravity.START)
            if (mSharedPrefManager.loginStatus) {
                startActivity(Intent(this@MainActivity, FavoriteActivity::class.java))
            } else {
                startActivity(Intent(mContext, LoginActivity::class.java))
                CommonUtil.makeToast(mContext, getString(R.string.register_first))
            }
            MyAnimations.animateSwipeRight(mContext)
        }
        text_follow.setOnClickListener {
            drawer_layout.closeDrawer(Gravity.START)
            if (mSharedPrefManager.loginStatus) {
                startActivity(Intent(this@MainActivity, MyFollowUpStoresActivity::class.java))
            } else {
                startActivity(Intent(mContext, LoginActivity::class.java))
                CommonUtil.makeToast(mContext, getString(R.string.register_first))
            }
            MyAnimations.animateSwipeRight(mContext)
        }
        text_chats.setOnClickListener {
            drawer_layout.closeDrawer(Gravity.START)
            if (mSharedPrefManager.loginStatus) {
                startActivity(Intent(this@MainActivity, ChatsRoomsActivity::class.java))
            } else {
                startActivity(Intent(mContext, LoginActivity::class.java))
                CommonUtil.makeToast(mContext, getString(R.string.register_first))
            }
            MyAnimations.animateSwipeRight(mContext)
        }
        // Contact, settings and about open without a login check.
        text_contact_us.setOnClickListener {
            drawer_layout.closeDrawer(Gravity.START)
            startActivity(Intent(this@MainActivity, ContactUsActivity::class.java))
            MyAnimations.animateSwipeRight(mContext)
        }
        text_settings.setOnClickListener {
            drawer_layout.closeDrawer(Gravity.START)
            startActivity(Intent(this@MainActivity, SettingActivity::class.java))
            MyAnimations.animateSwipeRight(mContext)
        }
        // Opens an external store listing with ACTION_VIEW; unlike the other entries it leaves the
        // drawer open.
        text_beDelivery.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.brareto.shopness_delegate")))
        }
        text_about.setOnClickListener {
            drawer_layout.closeDrawer(Gravity.START)
            startActivity(Intent(this@MainActivity, AboutActivity::class.java))
            MyAnimations.animateSwipeRight(mContext)
        }
        // storeLink is read at click time from the companion, so a value set after this listener
        // is attached is still used.
        text_beStore.setOnClickListener {
            if (storeLink !="")
                CommonUtil.goToWebsite(mContext, storeLink)
            else
                CommonUtil.makeToast(mContext, getString(R.string.not_available))

        }
        text_rate_us.setOnClickListener { CommonUtil.rateApp(mActivity) }
        text_share_app.setOnClickListener { CommonUtil.shareApp(mContext) }
        // The same entry serves both states: logged in, it asks to confirm logout; logged out, it
        // opens the login screen.
        text_logout.setOnClickListener {
            if(mSharedPrefManager.loginStatus)
                logoutDialog()
            else
            {
                startActivity(Intent(this@MainActivity, LoginActivity::class.java))
            }


        }
    }

    /**
     * Shows a confirmation dialog that cannot be dismissed by Back or by tapping outside, so only
     * its two buttons close it.
     */
    private fun logoutDialog() {
        val dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_exit_app)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimationFromUp
        dialog.show()
        // The buttons are looked up after setContentView, so the layout is inflated by then;
        // calling show first does not affect the lookup.
        val btn_ok = dialog.findViewById<MaterialButton>(R.id.btn_ok)
        val btn_refuse = dialog.findViewById<MaterialButton>(R.id.btn_refuse)
        btn_ok.setOnClickListener {
            showMyProgressBar()
            // The logout request carries the bearer token, app language and device id; the
            // progress bar is hidden on every reply or failure before anything else.
            RetroWeb.getClient.logout(Constant.bearer + mSharedPrefManager.token, mLanguagePrefManager.appLanguage!!, mSharedPrefManager.userDeviceId!!).enqueue(object :
                Callback<BaseResponse?> {
                override fun onFailure(call: Call<BaseResponse?>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<BaseResponse?>, response: Response<BaseResponse?>) {
                    hideMyProgressBar()
                    if (response.isSuccessful) {
                        // Only a successful reply with isValue true logs the user out locally. An
                        // isValue of false shows the server message and keeps the dialog open; a
                        // non-2xx reply only hides the progress bar.
                        if (response.body()!!.isValue) {
                            dialog.cancel()
                            mSharedPrefManager.loginStatus = false
                            mSharedPrefManager.logout()
                            CommonUtil.makeToast(mContext, response.body()!!.msg)
                            startActivity(Intent(mContext, LocationActivity::class.java))
                            // finishAffinity closes this activity and those beneath it in the
                            // task, so Back from LocationActivity cannot return to a logged-in
                            // screen.
                            finishAffinity()
                            MyAnimations.animateDiagonal(mContext)
                        } else {
                            CommonUtil.makeToast(mContext, response.body()!!.msg)
                        }
                    }
                }
            })
        }
        btn_refuse.setOnClickListener { dialog.cancel() }
    }

    /**
     * Checks run in order: an open drawer is closed first; on the home fragment Back needs a
     * second press within 2000 ms to exit; any other fragment returns to home, unless the activity
     * was opened with from == 1.
     */
    override fun onBackPressed() {
        val fragment: Fragment = mActivity.supportFragmentManager.findFragmentById(R.id.container)!!
        if (drawer_layout.isDrawerOpen(Gravity.START)) {
            drawer_layout.closeDrawer(Gravity.START)
        }
        else if(fragment is HomeFragment){
            if (doubleClickToExit){
                super.onBackPressed()
                return
            }
            this.doubleClickToExit=true
            CommonUtil.makeToast(mContext,getString(R.string.click_back_again))
            // Example: press at 0 s shows the toast, a press at 1.5 s exits, but a press at 2.5 s
            // finds the flag reset and shows the toast again.
            Handler().postDelayed({
                doubleClickToExit= false
            },2000)
        }else{
            // A screen opened on one store (from == 1) finishes on Back with a slide-down instead
            // of switching to home.
            if(from==1){
                super.onBackPressed()
                MyAnimations.animateSlideDown(mContext)
            }else {
                text_title.text = getString(R.string.home)
                image_side_menu.visibility = View.VISIBLE
                image_side_menu.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale))
                layoutSortAndSearch.visibility = View.VISIBLE
                layoutSortAndSearch.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale))
                // Marks the home tab before loading HomeFragment so the bar matches the container.
                navigationBottom.selectedItemId = R.id.main
                loadFragment(HomeFragment())
            }
        }
    }

    /**
     * Popping with a null name and the inclusive flag removes every back-stack entry, and the
     * replace is not added to the stack, so the container holds one fragment and Back never pops
     * fragments here.
     */
    private fun loadFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        transaction.replace(R.id.container, fragment).commit()
    }

    /**
     * Refreshes the drawer header from the server. Nothing changes unless the reply is successful,
     * isValue is true and status is "confirmed"; request failures are ignored.
     */
    private fun checkUser() {
        if (mSharedPrefManager.loginStatus) {
            RetroWeb.getClient.checkUser(Constant.bearer + mSharedPrefManager.token, mLanguagePrefManager.appLanguage!!).enqueue(object : Callback<SignUpResponse?> {
                override fun onResponse(call: Call<SignUpResponse?>, response: Response<SignUpResponse?>) {
                    if (response.isSuccessful) {
                        if (response.body()!!.isValue) {
                            if (response.body()!!.status == "confirmed") {
                                val userData = response.body()!!.data
                                Glide.with(mContext).load(userData.avatar).into(image_profile)
                                text_name.text = userData.name
                                text_logout.text = getString(R.string.logout)
                                // A count above zero shows a badge with that number; a count of
                                // zero leaves any existing badge as it is, since removal happens
                                // in onResume and on opening the notifications tab.
                                if (response.body()!!.data.notifications > 0) {
                                    val badge =navigationBottom.getOrCreateBadge(R.id.notification)
                                    badge.isVisible = true
                                    // The badge uses the primary colour for its text on a white
                                    // background.
                                    badge.badgeTextColor = ContextCompat.getColor(mContext, R.color.colorPrimary)
                                    badge.backgroundColor = ContextCompat.getColor(mContext, R.color.colorWhite)
                                    badge.number = response.body()!!.data.notifications
                                }
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<SignUpResponse?>, t: Throwable) {

                }
            })
        }
    }

    /**
     * Answers the parent's isRecycle query with a fixed false.
     */
    override fun isRecycle(): Boolean {
       return false
    }
}
