/*
 * Shows branch names as a row of rv_card_branch_name cards where one card at a time is
 * highlighted. The highlighted position is kept in the companion brunchIndex; tapping a card
 * stores its position there, asks the adapter to rebind every row and then reports the tap to
 * itemClickListener. Each bind compares its position with brunchIndex to pick the highlighted or
 * plain look.
 */
package com.brareto.koshk.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.CategoriesNameModel
import com.brareto.koshk.R

import java.util.ArrayList

class BrunchNameAdapter (context: Context, data: ArrayList<CategoriesNameModel>) :
    ParentRecyclerAdapter<CategoriesNameModel>(context, data){

    companion object {
        // Position of the highlighted branch, shared by all instances
        var brunchIndex=0
    }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
            return CategoriesNameHolder(LayoutInflater.from(mcontext)
                .inflate(R.layout.rv_card_branch_name, parent, false))
        }

        override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
            var myModel = data[position]
            val viewHolder = holder as CategoriesNameHolder

            with(myModel) {
          viewHolder.name.text = name
            // Tapping row 2 while row 0 is highlighted sets brunchIndex to 2, and the full rebind
            // turns row 0 back to the white border while row 2 gets the primary background; the
            // listener must be set before any tap, since it is dereferenced with !!.
            viewHolder.layoutCategory.setOnClickListener { v->
                brunchIndex = position
                notifyDataSetChanged()
                itemClickListener!!.onItemClick(v,position)
            }

                // Both branches set the background and text color because a recycled holder keeps
                // whatever look its previous row gave it.
                if (brunchIndex==position){
                    viewHolder.layoutCategory.background= ContextCompat.getDrawable(mcontext,R.drawable.btn_primary_10)
                    viewHolder.name.setTextColor(ContextCompat.getColor(mcontext,R.color.colorAccent))
                }
                else{
                    viewHolder.layoutCategory.background= ContextCompat.getDrawable(mcontext,R.drawable.border_white_background)
                    viewHolder.name.setTextColor(ContextCompat.getColor(mcontext,R.color.colorPrimary))

                }

            }
        }

        inner class CategoriesNameHolder(itemView: View) : ParentRecyclerViewHolder(itemView){
         val layoutCategory=  itemView.findViewById<LinearLayout>(R.id.layout_branch)
          val name=  itemView.findViewById<TextView>(R.id.txt_categoriesName)
        }
}
