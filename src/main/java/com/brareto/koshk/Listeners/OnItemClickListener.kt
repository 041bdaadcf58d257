/*
 * Callback that receives the tapped view, which may be null, and its position.
 */
package com.brareto.koshk.Listeners

import android.view.View

interface OnItemClickListener
{
    fun onItemClick(view :View?,position: Int)
}
