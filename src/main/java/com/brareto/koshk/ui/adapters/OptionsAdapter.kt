/*
 * Shows a product's options as feature/value rows in a striped table. Each bind fills both texts
 * and picks the row colour from the position.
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
import com.brareto.koshk.Model.OptionsModel
import com.brareto.koshk.R

import java.util.ArrayList

class OptionsAdapter(context: Context, data: ArrayList<OptionsModel>) :
    ParentRecyclerAdapter<OptionsModel>(context, data) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view =
            LayoutInflater.from(mcontext).inflate(R.layout.rv_card_opitions, parent, false)
        return OptionsHolder(view)

    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val myHolder = holder as OptionsHolder
        val model = data[position]

        // Even positions get white and odd ones colorOpenGray, so positions 0, 1, 2 come out
        // white, gray, white; both branches set a colour so a reused row never keeps the previous
        // stripe.
        if (position % 2 == 0) {
            myHolder.layout.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.white))
        } else {
            myHolder.layout.setBackgroundColor(
                ContextCompat.getColor(
                    mcontext,
                    R.color.colorOpenGray
                )
            )
        }

        // The feature name goes in the left text and its value in the right.
        myHolder.featureName.text = model.feature
        myHolder.value.text = model.value
    }

    inner class OptionsHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val layout: LinearLayout = itemView.findViewById(R.id.layout_option)
        val featureName: TextView = itemView.findViewById(R.id.txt_feature)
        val value: TextView = itemView.findViewById(R.id.txt_value)

    }
}
