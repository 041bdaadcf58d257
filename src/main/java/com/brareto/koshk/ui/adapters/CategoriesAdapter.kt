/*
 * Shows categories as cards with an image loaded by Glide and a name, and opens
 * SingleCategoryActivity for the tapped category. The row layout comes in as layoutId, so callers
 * can reuse the adapter with different cards as long as each contains image_category and
 * txt_categoryName. onBindViewHolder sets a fresh click listener on every bind, so a recycled row
 * always opens the category it currently shows.
 */
package com.brareto.koshk.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.CategoriesModel
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.ui.activities.SingleCategoryActivity
import com.bumptech.glide.Glide

import java.util.ArrayList

class CategoriesAdapter (context: Context, data: ArrayList<CategoriesModel>,layoutId:Int) :
    ParentRecyclerAdapter<CategoriesModel>(context, data,layoutId){



        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
            return CategoriesHolder(LayoutInflater.from(mcontext)
                .inflate(layoutId, parent, false))
        }

        override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
            var myModel = data[position]
            val viewHolder = holder as CategoriesHolder

            with(myModel) {
                Glide.with(mcontext).load(image).into(viewHolder.categoryImage)
                viewHolder.categoryName.text = name

                viewHolder.itemView.setOnClickListener {
                    val intent = Intent(mcontext, SingleCategoryActivity::class.java)
                    // SingleCategoryActivity receives the category's id and name under the keys
                    // categoryId and categoryName; renaming either key here requires the same
                    // change where they are read.
                    intent.putExtra("categoryId",id)
                    intent.putExtra("categoryName",name)
                    mcontext.startActivity(intent)
                    MyAnimations.animateSlideUp(mcontext)
                }
            }
        }

        /**
         * Declared as a nested class, not inner, so it holds no reference to the adapter.
         */
        class CategoriesHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
            val categoryImage: ImageView = itemView.findViewById(R.id.image_category)
            val categoryName: TextView = itemView.findViewById(R.id.txt_categoryName)
        }



}
