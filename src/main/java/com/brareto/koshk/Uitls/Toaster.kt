/*
 * Shows msg as a short toast through the context it was built with.
 */
package com.brareto.koshk.Uitls

import android.content.Context
import android.widget.Toast

class Toaster(private val context: Context) {
    fun makeToast(msg: String?) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
