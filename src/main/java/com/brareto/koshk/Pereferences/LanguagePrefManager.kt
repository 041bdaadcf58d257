/*
 * Persists the chosen app language code in its own private preferences file, "MyPref", which is
 * separate from SharedPrefManager's file, so clearing that file leaves the language in place.
 * Reads return "ar" when nothing is stored, and writes use apply, so they are saved
 * asynchronously.
 */
package com.brareto.koshk.Pereferences

import android.content.Context

class LanguagePrefManager(private val mContext: Context) {
    var appLanguage: String?
        get() = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
            .getString(App_LANGUAGE, "ar")
        set(language_code) {
            val editor =
                mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
            editor.putString(App_LANGUAGE, language_code)
            editor.apply()
        }

    companion object {
        private const val SHARED_PREF_NAME = "MyPref"
        private const val App_LANGUAGE = "PrefLanguage"
    }
}
