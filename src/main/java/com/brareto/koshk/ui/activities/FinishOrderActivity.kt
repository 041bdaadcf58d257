/*
 * Closes out a finished order: as soon as the screen is set up it clears the stored cart through
 * ShoppingViewModel. Both the done button and the back key then open MainActivity and call
 * finishAffinity, which closes this activity and the ones below it in the task.
 */
package com.brareto.koshk.ui.activities

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.room.ShoppingViewModel
import kotlinx.android.synthetic.main.activity_finish_order.*

class FinishOrderActivity : ParentActivity() {
    private lateinit var shoppingViewModel: ShoppingViewModel


    // Back does not return to the previous screen; it does exactly what the done button does.
    override fun onBackPressed() {
        startActivity(Intent(mContext, MainActivity::class.java))
        MyAnimations.animateCard(mContext)
        finishAffinity()
    }

    override fun initializeComponents() {
        shoppingViewModel = ViewModelProvider(this).get(ShoppingViewModel::class.java)
        // Clears the cart as soon as the screen is set up, before the user presses anything.
        shoppingViewModel.deleteAll()
        butt_done.setOnClickListener {
            startActivity(Intent(mContext, MainActivity::class.java))
            MyAnimations.animateCard(mContext)
            finishAffinity()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_finish_order
    }

    override fun isRecycle(): Boolean {
        return false
    }
}
