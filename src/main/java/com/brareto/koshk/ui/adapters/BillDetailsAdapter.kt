/*
 * Lists the products of one bill, one rv_card_bill_details row per ProductModel with its name,
 * quantity and price. onCreateViewHolder inflates the row and wraps it in a BillDetailsHolder,
 * which looks up the three text views once so that rebinding a recycled row only sets text;
 * onBindViewHolder casts back to that holder and copies the item at the given position.
 */
package com.brareto.koshk.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.ProductModel
import com.brareto.koshk.R

import java.util.ArrayList

class BillDetailsAdapter (context: Context, data: ArrayList<ProductModel>) :
    ParentRecyclerAdapter<ProductModel>(context, data){



        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
            return BillDetailsHolder(LayoutInflater.from(mcontext)
                .inflate(R.layout.rv_card_bill_details, parent, false))
        }

        override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
            var myModel = data[position]
            val viewHolder = holder as BillDetailsHolder

            with(myModel) {
          viewHolder.productName.text = name
         // qty and price are each shown through toString, so the price shown is not multiplied by
         // the quantity here.
         viewHolder.productQuantity.text = qty.toString()
        viewHolder.productPrice.text = price.toString()
            }
        }

        inner class BillDetailsHolder(itemView: View) : ParentRecyclerViewHolder(itemView){
          val productName=  itemView.findViewById<TextView>(R.id.txt_productName)
         val productQuantity=  itemView.findViewById<TextView>(R.id.txt_quantity)
        val productPrice=  itemView.findViewById<TextView>(R.id.txt_price)
        }
}
