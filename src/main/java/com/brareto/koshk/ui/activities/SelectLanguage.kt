/*
 * Shows a language choice screen with its back arrow hidden and an entry animation on the image
 * and the button layout. Each button saves its language code in mLanguagePrefManager, applies it
 * through CommonUtil.setConfig and then opens LocationActivity. The saved preference is what
 * SearchActivity later sends with its requests.
 */
package com.brareto.koshk.ui.activities

import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils

import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.MyAnimations

import kotlinx.android.synthetic.main.activity_select_language.*

class SelectLanguage:ParentActivity() {
    override fun initializeComponents() {
        MyAnimations.animateFade(this)
        setTitle(getString(R.string.language))
        image_back.visibility = View.GONE
        setAnimation()
        btn_arabic.setOnClickListener {
            // The code is saved before setConfig and before LocationActivity starts, so the next
            // screen already sees the chosen language.
            mLanguagePrefManager.appLanguage = "ar"
            CommonUtil.setConfig("ar", mContext)
            // This activity is not finished, so it stays on the back stack beneath
            // LocationActivity.
            startActivity(Intent(this@SelectLanguage, LocationActivity::class.java))
        }
        btn_english.setOnClickListener {
            mLanguagePrefManager.appLanguage = "en"
            CommonUtil.setConfig("en",mContext)
            startActivity(Intent(this@SelectLanguage, LocationActivity::class.java))
        }
    }
    private fun setAnimation() {
        // The image and the button layout are animated separately, each from its own animation
        // resource.
        image.startAnimation(AnimationUtils.loadAnimation(this,R.anim.anim_big_to_smal))
        layout.startAnimation(AnimationUtils.loadAnimation(this,R.anim.item_animation_from_bottom_slow))
    }
    override fun getLayoutResource(): Int {
        return R.layout.activity_select_language
    }
    override fun isRecycle(): Boolean {
        return false
    }}
