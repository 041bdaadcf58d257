/*
 * Shows a payment method menu. Its two buttons open CardsActivity or WalletActivity with a
 * slide-up animation, and back slides down. The layout and title come from the ParentActivity
 * hooks.
 */
package com.brareto.koshk.ui.activities

import android.content.Intent
import android.widget.Button
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.MyAnimations

class PaymentWaysActivity : ParentActivity() {
    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_payment_ways
    }

    override fun isRecycle(): Boolean {
        return false
    }

    /**
     * The buttons only start the screens. Nothing is passed to them and no result is read back.
     */
    override fun initializeComponents() {
        setTitle(resources.getString(R.string.payment_way))
        findViewById<Button>(R.id.butt_cards).setOnClickListener {
            startActivity(Intent(mContext, CardsActivity::class.java))
            MyAnimations.animateSlideUp(mContext)
        }
        findViewById<Button>(R.id.butt_wallet).setOnClickListener {
            startActivity(Intent(mContext, WalletActivity::class.java))
            MyAnimations.animateSlideUp(mContext)
        }
    }
}
