/*
 * Shows subcategory names as selectable chips, highlighting one at a time with a colored
 * background and accent text while the others get a white bordered background. The highlighted
 * position lives in a companion field, so every instance of this adapter shares it and it outlasts
 * any single adapter. A tap stores the new position, redraws all rows and then passes the view and
 * position to the click listener held by the base adapter.
 */
package com.brareto.koshk.ui.adapters

import android.content.Context
import android.util.Log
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

class SubcategoriesNameAdapter(context: Context, data: ArrayList<CategoriesNameModel>) : ParentRecyclerAdapter<CategoriesNameModel>(context, data) {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val layoutInflater = LayoutInflater.from(mcontext)
        val view = layoutInflater.inflate(R.layout.rv_card_categories_name, viewGroup, false)
        return CategoriesNameHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val categoriesHolder = viewHolder as CategoriesNameHolder
        val myModel = data[position]
        categoriesHolder.name.text = myModel.name


        Log.e("<<<POSITION","$position")
        // Compares against the shared index, so on a fresh list position 0 is highlighted unless
        // another instance has changed it.
        if (subCategoryIndex==position) {
            categoriesHolder.layoutCategory.background = ContextCompat.getDrawable(mcontext, R.drawable.btn_primary_10)
            categoriesHolder.name.setTextColor(ContextCompat.getColor(mcontext, R.color.colorAccent))
        } else {
            categoriesHolder.layoutCategory.background = ContextCompat.getDrawable(mcontext, R.drawable.border_white_background)
            categoriesHolder.name.setTextColor(ContextCompat.getColor(mcontext, R.color.colorPrimary))
        }

        categoriesHolder.layoutCategory.setOnClickListener {
            // Setting the index before notifyDataSetChanged lets the rebind move the highlight
            // from the old row to the tapped one.
            subCategoryIndex=position
            notifyDataSetChanged()
            // The base adapter's listener must be set before any tap; if it is null, this line
            // throws after the highlight has already moved.
            itemClickListener!!.onItemClick(it, position)

        }

    }

    companion object {
        /**
         * Zero by default and never reset here, so an index past the end of a shorter list leaves
         * no row highlighted.
         */
        var subCategoryIndex:Int = 0
    }

    inner class CategoriesNameHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {

        val layoutCategory: LinearLayout = itemView.findViewById(R.id.layout_categories)
        val name: TextView = itemView.findViewById(R.id.txt_categoriesName)
    }
}
