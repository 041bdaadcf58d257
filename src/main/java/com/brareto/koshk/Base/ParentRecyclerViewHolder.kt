/*
 * A RecyclerView view holder base that forwards taps on an item to an OnItemClickListener, passing
 * the tapped view and the holder's adapter position. If setClickableRootView is called before
 * setOnItemClickListener, only that view takes the tap; otherwise the whole item view does.
 * findViewById searches within the item view.
 */
package com.brareto.koshk.Base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brareto.koshk.Listeners.OnItemClickListener

/**
 * A null itemView throws here at construction.
 */
open class ParentRecyclerViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {

    private var clickableRootView: View? = null

    fun setOnItemClickListener(itemClickListener: OnItemClickListener?) {
        if (clickableRootView != null) {
            clickableRootView!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // adapterPosition is read when the tap happens, not when the listener is set,
                    // so it follows the item if it moves in the adapter.
                    itemClickListener?.onItemClick(view, adapterPosition )
                }

            } )
        } else {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    itemClickListener?.onItemClick(view, adapterPosition)
                }

            } )
        }
    }

    /**
     * Takes effect only for listeners set after this call, because setOnItemClickListener picks
     * the target view when it runs.
     */
    fun setClickableRootView(clickableRootView: View) {
        this.clickableRootView = clickableRootView
    }

    fun findViewById(viewId: Int): View {
        return itemView.findViewById(viewId)
    }

}
