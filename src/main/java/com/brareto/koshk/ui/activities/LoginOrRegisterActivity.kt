/*
 * Entry screen that lets the user choose between signing in and registering. It hides the title
 * text, slides the layout in from the bottom, and opens LoginActivity or RegisterActivity from the
 * matching button.
 */
package com.brareto.koshk.ui.activities

import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.MyAnimations.Companion.animateFade
import kotlinx.android.synthetic.main.activity_login_or_register.*

class LoginOrRegisterActivity:ParentActivity() {
    override fun getLayoutResource(): Int {
       return R.layout.activity_login_or_register
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun initializeComponents() {
        animateFade(this)
        title = ""
        text_title.visibility = View.INVISIBLE
        layout.startAnimation(AnimationUtils.loadAnimation(this,R.anim.item_animation_from_bottom_slow2))
        // Neither button finishes this screen, so backing out of either form returns here.
        btn_login.setOnClickListener {
            startActivity(Intent(this,LoginActivity::class.java))
        }
        btn_register.setOnClickListener {
            startActivity(Intent(this,RegisterActivity::class.java))
        }
    }
}
