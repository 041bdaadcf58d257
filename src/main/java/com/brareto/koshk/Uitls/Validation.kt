/*
 * Form field checks used before sending requests. Each public overload computes one condition and
 * passes it to check, which either sets an error and focuses the field or clears the error. The
 * overloads without a layout pass null, so the error lands on the EditText itself; with a layout,
 * it lands on the TextInputLayout. Since a failed check returns true, a caller running checks in
 * sequence can stop at the first one that returns true.
 */
package com.brareto.koshk.Uitls

import android.util.Patterns
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout

/**
 * Each check returns true when the field is invalid, after showing the message on it.
 */
class Validation {
    companion object {
        /**
         * Counted after trimming: 050000000 (9 characters) passes and 05000000 (8) fails; the
         * characters themselves are not checked.
         */
        private const val PHONE_MIN_LENGTH = 9
        /**
         * Counted without trimming, so spaces count: "12345 " (6 characters) passes.
         */
        private const val PASSWORD_MIN_LENGTH = 6

        private fun showError(editText: EditText, layout: TextInputLayout?, message: String): Boolean {
            // The error goes to exactly one place: the layout when one is given, otherwise the
            // EditText.
            if (layout != null) layout.error = message else editText.error = message
            editText.requestFocus()
            return true
        }

        private fun clearError(editText: EditText, layout: TextInputLayout?): Boolean {
            // Clearing targets the same single place, so an error set earlier on the other one is
            // not touched.
            if (layout != null) layout.error = null else editText.error = null
            return false
        }

        private fun check(invalid: Boolean, editText: EditText, layout: TextInputLayout?, message: String): Boolean =
            if (invalid) showError(editText, layout, message) else clearError(editText, layout)

        fun checkEditTextError(editText: EditText, message: String) =
            checkEditTextError(editText, null, message)

        fun checkEditTextError(editText: EditText, layout: TextInputLayout?, message: String) =
            check(editText.text.toString().trim().isEmpty(), editText, layout, message)

        /**
         * Unlike the EditText checks, it takes no layout and does not request focus.
         */
        fun checkTextViewError(textView: TextView, message: String): Boolean {
            if (textView.text.toString().trim().isEmpty()) {
                textView.error = message
                return true
            }
            textView.error = null
            return false
        }

        fun checkPhoneLength(editText: EditText, message: String) = checkPhoneLength(editText, null, message)

        fun checkPhoneLength(editText: EditText, layout: TextInputLayout?, message: String) =
            check(editText.text.toString().trim().length < PHONE_MIN_LENGTH, editText, layout, message)

        fun checkPasswordLength(editText: EditText, message: String) = checkPasswordLength(editText, null, message)

        fun checkPasswordLength(editText: EditText, layout: TextInputLayout?, message: String) =
            check(editText.text.toString().length < PASSWORD_MIN_LENGTH, editText, layout, message)

        fun validateConfirm_Password(password: EditText, confirm: EditText, message: String) =
            validateConfirm_Password(password, confirm, null, message)

        /**
         * Compares the raw texts without trimming, so "abc" and "abc " differ while two empty
         * fields match; the error is shown on the confirm field.
         */
        fun validateConfirm_Password(password: EditText, confirm: EditText, layout: TextInputLayout?, message: String) =
            check(password.text.toString() != confirm.text.toString(), confirm, layout, message)

        fun validateEmail(editText: EditText, layout: TextInputLayout?, message: String) =
            check(!Patterns.EMAIL_ADDRESS.matcher(editText.text.toString().trim()).matches(), editText, layout, message)

        /**
         * Runs the plain check, which already requests focus, and on failure also calls
         * CommonUtil.requestFocus with the window.
         */
        fun validateEmail(editText: EditText, message: String, window: Window): Boolean {
            val invalid = validateEmail(editText, null, message)
            if (invalid) CommonUtil.requestFocus(editText, window)
            return invalid
        }
    }
}
