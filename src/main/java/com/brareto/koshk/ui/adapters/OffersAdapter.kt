/*
 * Shows offer images using the card layout chosen by the caller. Tapping an offer opens
 * SingleStoreFragment for the offer's seller, replacing the host's container and adding the change
 * to the back stack so Back returns to the list.
 */
package com.brareto.koshk.ui.adapters

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.OfferModel
import com.brareto.koshk.R
import com.brareto.koshk.ui.fragments.SingleStoreFragment
import com.bumptech.glide.Glide

import java.util.ArrayList

class OffersAdapter(context: Context, data: ArrayList<OfferModel>, layoutId: Int) :
    ParentRecyclerAdapter<OfferModel>(context, data, layoutId) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        // Inflates whichever layout the caller passed, which must contain image_offer for
        // OfferHolder.
        val view = LayoutInflater.from(mcontext).inflate(layoutId, parent, false)
        return OfferHolder(view)

    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val myHolder = holder as OfferHolder
        val myModel = data[position]

        Glide.with(mcontext).load(myModel.image).into(myHolder.offerImage)

        myHolder.itemView.setOnClickListener {
            val bundle = Bundle()
            // The fragment reads its store from the "storeId" argument, filled with the offer's
            // seller_id.
            bundle.putInt("storeId", myModel.seller_id)
            val mFragment = SingleStoreFragment()
            // The fragment's class name labels the back-stack entry.
            val fragmentTag = mFragment.javaClass.name
            mFragment.arguments = bundle
            (mcontext as FragmentActivity).supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.animate_swipe_left_enter,
                    R.anim.animate_slide_left_exit
                )
                .replace(R.id.container, mFragment)
                .addToBackStack(fragmentTag)
                .commit()
        }
    }

    inner class OfferHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val offerImage: ImageView = itemView.findViewById(R.id.image_offer)
    }
}
