/*
 * Lists bills in a RecyclerView, one rv_card_bill row per BillModel, showing the seller name with
 * its price, tax and shipping price. onCreateViewHolder builds a BillHolder that finds the four
 * text views once, and onBindViewHolder casts the holder back to BillHolder and fills it from the
 * item at that position, so it can only bind holders this adapter made.
 */
package com.brareto.koshk.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.BillModel
import com.brareto.koshk.R

import java.util.ArrayList

class BillAdapter (context: Context, data: ArrayList<BillModel>) :
    ParentRecyclerAdapter<BillModel>(context, data){



        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
            return BillHolder(LayoutInflater.from(mcontext)
                .inflate(R.layout.rv_card_bill, parent, false))
        }

        override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
            var myModel = data[position]
            val viewHolder = holder as BillHolder

            with(myModel) {
          viewHolder.storeName.text = seller
         // Numbers go through toString with no formatting, so no rounding or currency sign is
         // added here.
         viewHolder.deliveryCharge.text = price.toString()
        viewHolder.deliveryTax.text = tax.toString()
          viewHolder.totalDelivery.text = shippingPrice.toString()
            }
        }

        inner class BillHolder(itemView: View) : ParentRecyclerViewHolder(itemView){
          val storeName=  itemView.findViewById<TextView>(R.id.txt_storeName)
         val deliveryCharge=  itemView.findViewById<TextView>(R.id.txt_deliveryCharge)
        val deliveryTax=  itemView.findViewById<TextView>(R.id.deliveryTax)
          val totalDelivery=  itemView.findViewById<TextView>(R.id.totalDelivery)
        }
}
