/*
 * Persists session and settings values in one preferences file, whose name and keys all come from
 * Constant. A single editor, created at construction, is shared by every setter. Most setters
 * commit synchronously, while the user setter and logout use apply, which queues the write. The
 * user object is stored as a JSON string produced by Gson.
 */
package com.brareto.wellmarket.Pereferences

import android.content.Context
import android.content.SharedPreferences
import com.brareto.wellmarket.Model.UserModel
import com.brareto.wellmarket.Uitls.Constant
import com.google.gson.Gson

class SharedPrefManager(mContext: Context) {

        var mSharedPreferences: SharedPreferences = mContext.getSharedPreferences(Constant.SHARED_PREF_NAME, Context.MODE_PRIVATE)
        /**
         * Because this editor is shared, changes staged by any setter are written by whichever
         * commit or apply runs next, including the one in logout.
         */
        var mEditor: SharedPreferences.Editor = mSharedPreferences.edit()

    var loginStatus: Boolean
        get() = mSharedPreferences.getBoolean(Constant.LOGIN_STATUS, false)
        set(status) {
            mEditor.putBoolean(Constant.LOGIN_STATUS, status)
            mEditor.commit()
        }
    var userDeviceId: String?
        get() = (mSharedPreferences.getString(Constant.DEVICE_ID, ""))
       set(deviceId) {
            mEditor.putString(Constant.DEVICE_ID, deviceId)
            mEditor.commit()
        }
    var token: String?
        get() = (mSharedPreferences.getString(Constant.TOKEN, ""))
        set(userToken) {
            mEditor.putString(Constant.TOKEN, userToken)
            mEditor.commit()
        }
    var saveCityId : Int?
        get () = mSharedPreferences.getInt(Constant.CITY_ID,0)
        set(city) {
           // Callers must pass a non-null city; a null value throws at the !! before anything is
           // staged. Reads return 0 when nothing is stored.
           mEditor.putInt(Constant.CITY_ID,city!!);
            mEditor.commit()
        }
    var saveCityName : String?
        get () = mSharedPreferences.getString(Constant.CITY_name,"")
        set(name) {
            mEditor.putString(Constant.CITY_name,name!!);
            mEditor.commit()
        }

    var notificationStatus: Boolean?
        get() = mSharedPreferences.getBoolean(Constant.NOTIFICATION, true)
        set(status) {
            mEditor.putBoolean(Constant.NOTIFICATION, status!!)
            mEditor.commit()
        }
    var userData: UserModel
        get() {
            val gson = Gson()
            val json = mSharedPreferences.getString(Constant.USER, null)
            // Rebuilds the user from the JSON written by the setter below, through the same Gson
            // mapping.
            return gson.fromJson(json, UserModel::class.java)
        }
        set(userModel) {
            val gson = Gson()
            val json = gson.toJson(userModel)
            mEditor.putString(Constant.USER, json)
            mEditor.apply()
        }

    fun logout() {
        // clear() removes every key in this file, not only the login fields. City, token, device
        // id and notification flag all return to their getter defaults on the next read.
        mEditor.clear()
        mEditor.apply()
    }

    companion object {

        private val deviceToken: String? = null

    }



}
