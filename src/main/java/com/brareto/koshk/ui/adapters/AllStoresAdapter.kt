/*
 * Shows sellers as cards with an image, name, rating text, description and a rating bar, using a
 * row layout supplied by the caller. Tapping a card is forwarded to the item click listener held
 * by the base adapter, together with the row position.
 */
package com.brareto.koshk.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.SellersModel
import com.brareto.koshk.R
import com.bumptech.glide.Glide

import java.util.ArrayList

class AllStoresAdapter(context: Context, data: ArrayList<SellersModel>, layoutId: Int) :
    ParentRecyclerAdapter<SellersModel>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        return ShopsHolder(
            LayoutInflater.from(mcontext).inflate(
                layoutId,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val model: SellersModel = data.get(position)
        val myHolder: ShopsHolder = holder as ShopsHolder
        // Glide fetches model.image asynchronously and sets it on the ImageView when it is ready.
        Glide.with(mcontext).load(model.image).into(myHolder.shopImage);
        myHolder.shopName.text = model.name
        // The view named shopDistance displays the rating as text. For example, a rate of 4 gives
        // "(4 / 5 )".
        myHolder.shopDistance.text = "("+model.rate+" / 5 )"
        myHolder.shopDescription.text = model.desc
        // The same rate drives the rating bar after conversion to Float, so the text and the stars
        // always match.
        myHolder.shopRate.rating = model.rate.toFloat()
        // itemClickListener must be set on the adapter before any card is tapped, because the !!
        // throws if it is null.
        myHolder.itemView.setOnClickListener {
            itemClickListener!!.onItemClick(it, position)
        }
    }

    /**
     * A nested rather than inner class, so the holder keeps no reference to the adapter. It only
     * caches the card's views.
     */
    class ShopsHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val shopName: TextView
        val shopDistance: TextView
        val shopDescription: TextView
        val shopImage: ImageView
        val shopRate: AppCompatRatingBar

        init {
            shopName = itemView.findViewById(R.id.txt_productName)
            shopDistance = itemView.findViewById(R.id.txt_distance)
            shopDescription = itemView.findViewById(R.id.txt_shopDisc)
            shopImage = itemView.findViewById(R.id.image_shop)
            shopRate = itemView.findViewById(R.id.rate_shop)
        }
    }
}
