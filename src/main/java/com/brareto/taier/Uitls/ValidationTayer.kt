/*
 * Checks visible form fields. Each check returns true when a visible field fails, and marks the
 * failure by setting the view's error or showing a toast. Hidden fields always pass, so callers
 * can OR the results to stop a submit. A separate helper turns 12-hour time strings into 24-hour
 * form.
 */
package com.brareto.taier.Uitls

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import com.brareto.koshk.Uitls.CommonUtil

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class ValidationTayer {

    companion object {
        fun checkTextViewVisibilityAndError(textView: TextView, message: String): Boolean {
            if (textView.visibility == View.VISIBLE && textView.text.toString().length == 0) {
                textView.error = message
                return true
            }
            return false
        }

        fun checkEditTextVisibilityAndError(editText: EditText, message: String, overWeightMessage: String, weight: String): Boolean {
            if (editText.visibility == View.VISIBLE && editText.text.toString().length == 0) {
                editText.error = message
                return true
            } else if (editText.visibility == View.VISIBLE && editText.text.toString().toInt() > weight.toInt()) {
                editText.error = overWeightMessage
                return true
            }
            return false
        }

        fun checkSpinnerWeightError(spinner: Spinner, text: String, message: String, mContext: Context): Boolean {
            // The spinner's selection is not read here. The caller supplies it as text, and only
            // an empty string fails.
            if (spinner.visibility == View.VISIBLE && text.equals("")) {
                CommonUtil.makeToast(mContext, message)
                return true
            }
            return false
        }

        // Converts a 12-hour Arabic (Egypt) time string to 24-hour "HH:mm:ss"; null if it can't be parsed.
        fun changeTimeFormat(time: String): String? {
            val inSDF = SimpleDateFormat("hh:mm a", Locale("ar", "EG"))
            val outSDF = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
            try {
                // The input has no seconds, so the output always ends in ":00".
                return outSDF.format(inSDF.parse(time)!!)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            // Reached only after a ParseException.
            return null
        }

    }
}
