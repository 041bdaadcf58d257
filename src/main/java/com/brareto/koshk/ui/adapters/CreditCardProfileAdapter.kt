/*
 * Shows a read-only list of credit cards in which each row displays only the card's name. Rows
 * have no click or swipe handling. The holder finds its single text view once, and binding copies
 * the model's name into it.
 */
package com.brareto.koshk.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.CreditCardsModel
import com.brareto.koshk.R

import java.util.ArrayList

class CreditCardProfileAdapter (context: Context, data: ArrayList<CreditCardsModel>, layoutId: Int) : ParentRecyclerAdapter<CreditCardsModel>(context, data, layoutId) {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        // Inflates the layoutId passed to the constructor without attaching it, and lets the
        // RecyclerView add the row.
        return CreditCardHolder(LayoutInflater.from(mcontext).inflate(layoutId,parent,false))
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val creditCardsModel:CreditCardsModel = data[position]
        // The cast holds because this adapter only creates CreditCardHolder instances.
        val creditHolder:CreditCardHolder = holder as CreditCardHolder
        creditHolder.cardName.text = creditCardsModel.name

    }

    inner class CreditCardHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {

        /**
         * The card name is written into the view whose id is txt_address.
         */
        val cardName:TextView = itemView.findViewById(R.id.txt_address)

    }

}
