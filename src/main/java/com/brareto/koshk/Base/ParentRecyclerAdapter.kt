/*
 * Shared state for the list adapters: the backing list, an optional click listener, preference
 * managers built from the given context, and a progress dialog created on first use. The item
 * count always equals data.size. Because of that, the mutators change data first and then notify
 * RecyclerView, and each one picks a notify call that fits the change.
 */
package com.brareto.koshk.Base

import android.app.ProgressDialog
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.brareto.koshk.Listeners.OnItemClickListener
import com.brareto.koshk.Pereferences.LanguagePrefManager
import com.brareto.koshk.Pereferences.SharedPrefManager

/**
 * Base of the list adapters. layoutId is the row layout for adapters that inflate the one their
 * caller passes; image is the other user's avatar for the chat adapter.
 */
abstract class ParentRecyclerAdapter<T>(var mcontext: Context, var data: ArrayList<T>) :
    RecyclerView.Adapter<ParentRecyclerViewHolder>() {

    var layoutId: Int = 0
    var image: String = ""
    var itemClickListener: OnItemClickListener? = null
    val mSharedPrefManager = SharedPrefManager(mcontext)
    val mLanguagePrefManager = LanguagePrefManager(mcontext)
    private var mProgressDialog: ProgressDialog? = null

    /**
     * The secondary constructors run the primary one, then set one extra field; when not given,
     * layoutId stays 0 and image stays empty.
     */
    constructor(context: Context, data: ArrayList<T>, layoutId: Int) : this(context, data) {
        this.layoutId = layoutId
    }

    constructor(context: Context, data: ArrayList<T>, image: String) : this(context, data) {
        this.image = image
    }

    override fun getItemCount(): Int = data.size

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Replaces the reference rather than copying, so later changes the caller makes to list show
     * up in the adapter; every row is redrawn.
     */
    fun updateAll(list: ArrayList<T>) {
        data = list
        notifyDataSetChanged()
    }

    /**
     * removeAt throws for a position outside 0 until size; the whole list is then redrawn, not
     * just the removed row.
     */
    fun deleteItem(position: Int) {
        data.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * position may equal size to append; only the inserted row is announced, and RecyclerView
     * shifts the rows after it.
     */
    fun Insert(position: Int, item: T) {
        data.add(position, item)
        notifyItemInserted(position)
    }

    fun showMyProgressBar() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog(mcontext)
            mProgressDialog!!.setCancelable(false)
        }
        mProgressDialog!!.show()
    }

    fun hideMyProgressBar() {
        if (mProgressDialog?.isShowing == true) mProgressDialog!!.dismiss()
    }
}
