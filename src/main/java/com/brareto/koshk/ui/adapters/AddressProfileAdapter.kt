/*
 * Shows a plain list of addresses using a row layout supplied by the caller. Each row displays
 * only the address text, and no click handling is attached.
 */
package com.brareto.koshk.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.AddressModel
import com.brareto.koshk.R

import java.util.ArrayList

class AddressProfileAdapter(context: Context, data: ArrayList<AddressModel>, layoutId: Int) :
    ParentRecyclerAdapter<AddressModel>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        return AddressHolder(LayoutInflater.from(mcontext).inflate(layoutId,  parent, false))
    }

    /**
     * Only the address field of the model is shown. Title and phone are not displayed in this
     * list.
     */
    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val model: AddressModel = data.get(position)
        val myHolder: AddressHolder = holder as AddressHolder
        myHolder.addressName.text = model.address}

    /**
     * Caches the single address TextView at creation so binding does no view lookups.
     */
    inner class AddressHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val addressName: TextView

        init {
            addressName = itemView.findViewById(R.id.txt_address)

        }
    }
}
