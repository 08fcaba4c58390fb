/*
 * Stores the chosen app language in its own private preferences file and reads it back. The file
 * is reopened on every get and set, so no preferences handle or editor is kept between calls.
 */
package com.brareto.wellmarket.Pereferences

import android.content.Context
import android.content.SharedPreferences

class LanguagePrefManager(private val mContext: Context) {

    var appLanguage:String?
        get() {
            val pref = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
            // Falls back to "ar" when no language has been saved yet.
            return pref.getString(App_LANGUAGE, "ar")
        }

        set(language) {
        val pref = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = pref.edit()
        editor.putString(App_LANGUAGE, language)
        editor.apply()
    }

    companion object {
        private val SHARED_PREF_NAME = "MyPref"
        private val App_LANGUAGE = "PrefLanguage"
    }

}
