/*
 * Lists FAQ entries in a RecyclerView, with each row showing a question and its answer. The holder
 * finds both text views once per inflated layout. Binding then copies the model's que and ans
 * strings into them.
 */
package com.brareto.koshk.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.Model.FaqsModel
import com.brareto.koshk.R

import java.util.ArrayList

class FaqsAdapter (context: Context, data: ArrayList<FaqsModel>, layoutId: Int) : ParentRecyclerAdapter<FaqsModel>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        // Inflates the layoutId supplied to the constructor without attaching it to the parent.
        return FaqsHolder(LayoutInflater.from(mcontext).inflate(layoutId,parent,false))
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val faqsModel:FaqsModel = data[position]
        // The cast is valid because onCreateViewHolder only returns FaqsHolder.
        val faqsHolder:FaqsHolder = holder as FaqsHolder
        faqsHolder.txtQues.text = faqsModel.que
        faqsHolder.txtAns.text = faqsModel.ans
    }


    /**
     * Declared as a nested class rather than inner, so it keeps no reference to the adapter.
     */
    class FaqsHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {

        val txtQues:TextView = itemView.findViewById(R.id.txt_question)
        val txtAns:TextView = itemView.findViewById(R.id.txt_answer)

    }
}
