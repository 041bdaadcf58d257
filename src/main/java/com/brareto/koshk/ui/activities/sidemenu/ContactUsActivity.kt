/*
 * Acts as a menu in which each of four TextViews starts one screen and plays the slide-up
 * animation right after startActivity. That animation pairs with the slide-down that
 * CommonQuesActivity and CustomersServiceActivity play on back. No network request is made here,
 * and the only state read is the login status on the return-purchase entry.
 */
package com.brareto.koshk.ui.activities.sidemenu

import android.content.Intent
import android.widget.TextView
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.MyAnimations

class ContactUsActivity : ParentActivity() {
    override fun initializeComponents() {
        setTitle(getString(R.string.contact_us))
        findViewById<TextView>(R.id.commonQuestions).setOnClickListener {
            startActivity(
                Intent(
                    this,
                    CommonQuesActivity::class.java
                )
            )
            MyAnimations.animateSlideUp(mContext)
        }
        findViewById<TextView>(R.id.opinion).setOnClickListener {
            startActivity(
                Intent(
                    this,
                    OpinionAppActivity::class.java
                )
            )
            MyAnimations.animateSlideUp(mContext)
        }
        findViewById<TextView>(R.id.customer_service).setOnClickListener {
            startActivity(
                Intent(
                    this,
                    CustomersServiceActivity::class.java
                )
            )
            MyAnimations.animateSlideUp(mContext)
        }
        // ReturnPurchasesActivity opens only when mSharedPrefManager.loginStatus is true. When it
        // is false the tap does nothing and shows no message.
        findViewById<TextView>(R.id.return_purchase).setOnClickListener {
            if (mSharedPrefManager.loginStatus){
                startActivity(
                    Intent(
                        this,
                        ReturnPurchasesActivity::class.java
                    )
                )
                MyAnimations.animateSlideUp(mContext)
            }


        }

    }


    override fun getLayoutResource(): Int {
        return R.layout.activity_contact_us
    }

    override fun isRecycle(): Boolean {
        // No list is used on this screen, and nothing in this activity touches rvRecycle.
        return false
    }

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }


}
