/*
 * Shows a list of cities as a single-choice list: rows alternate between two background colors,
 * and the selected city shows an animated image. Tapping an unselected row clears the selection on
 * every city in the list, marks the tapped city, redraws all rows, and then reports the position
 * to the listener set through setClickListener. The adapter changes the CityModel objects inside
 * the list it was given, so the caller's own list holds the new selection.
 */
package com.brareto.koshk.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.brareto.koshk.Model.CityModel
import com.brareto.koshk.R

import java.util.ArrayList

class SpinnerRecyclerAdapter constructor(val context: Context, var list: ArrayList<CityModel>) : RecyclerView.Adapter<SpinnerRecyclerAdapter.ViewHolder>() {


    /**
     * Null until setClickListener is called; taps still move the selection without it, and only
     * the callback is skipped.
     */
    private var mClickListener: ItemClickListener? = null

    /**
     * Returning the position makes every row its own view type, so a holder is only reused for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder { val v = LayoutInflater.from(context).inflate(R.layout.card_spinner, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Even positions get white and odd ones off-white, e.g. rows 0, 2 and 4 are white and rows
        // 1 and 3 are off-white.
        if (position % 2 == 0) {
            viewHolder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        } else {
            viewHolder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.off_white))
        }

        viewHolder.textName.text = list[position].name

        if (list[position].selected) {

            viewHolder.image.visibility = View.VISIBLE
            // The animation starts again on every bind of a selected row, including the full
            // redraw after each selection change.
            viewHolder.image.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_open_dialog))

        } else {
            viewHolder.image.visibility = View.GONE

            // Only rows bound as unselected get a listener here, and the position is captured when
            // the row is bound.
            viewHolder.itemView.setOnClickListener {
                // Skips clearing and redrawing when the row is already selected, but the listener
                // below is still called. Example: with city 1 of three selected, tapping city 2
                // sets all three flags false, sets city 2 true, and after the redraw only city 2
                // shows the image.
                if (!list[position].selected) {
                    for (i in list.indices) {
                        list[i].selected = false
                    }
                    list[position].selected = true
                    // A full refresh is used because both the old and the new selected rows
                    // change.
                    notifyDataSetChanged()
                }
                mClickListener?.onItemClick(position)
            }
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Looks up the three views once per holder, so binding only sets their content.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var layout: LinearLayout
        var image:ImageView
        var textName: TextView

        init {
            layout = itemView.findViewById(R.id.layout_spinner)
            image = itemView.findViewById(R.id.image)
            textName = itemView.findViewById(R.id.text_name)
        }

    }


    // parent activity will implement this method to respond to click events
    interface ItemClickListener {
        fun onItemClick(position: Int)
    }

    // allows clicks events to be caught
    fun setClickListener(itemClickListener: ItemClickListener) {
        this.mClickListener = itemClickListener
    }


}
