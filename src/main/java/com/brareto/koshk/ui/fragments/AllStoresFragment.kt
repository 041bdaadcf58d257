/*
 * Fragment that inflates the fragment_all_shops layout, does no setup in initializeComponents and
 * returns false from isRecycle.
 */
package com.brareto.koshk.ui.fragments

import android.view.View

import com.brareto.koshk.Base.BaseFragment
import com.brareto.koshk.R

class AllStoresFragment : BaseFragment() {

    override fun isRecycle(): Boolean {
        return false
    }

    override fun initializeComponents(view: View?) {

    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_all_shops
    }

}
