/*
 * Stores login state and user settings in the private preferences file named by
 * Constant.SHARED_PREF_NAME, under key names taken from Constant. Each instance creates one
 * editor, and every setter writes through it. Most setters commit synchronously, while userData
 * and logout use apply and persist asynchronously. The user record is kept as a Gson JSON string
 * and rebuilt on each read.
 */
package com.brareto.koshk.Pereferences

import android.content.Context
import android.content.SharedPreferences
import com.brareto.koshk.Model.UserModel
import com.brareto.koshk.Uitls.Constant
import com.google.gson.Gson

class SharedPrefManager(mContext: Context) {
    var mSharedPreferences: SharedPreferences =
        mContext.getSharedPreferences(Constant.SHARED_PREF_NAME, Context.MODE_PRIVATE)
    var mEditor: SharedPreferences.Editor = mSharedPreferences.edit()
    var loginStatus: Boolean
        get() = mSharedPreferences.getBoolean(Constant.LOGIN_STATUS, false)
        set(status) {
            mEditor.putBoolean(Constant.LOGIN_STATUS, status)
            mEditor.commit()
        }
    var userDeviceId: String?
        get() = mSharedPreferences.getString(Constant.DEVICE_ID, "")
        set(deviceId) {
            mEditor.putString(Constant.DEVICE_ID, deviceId)
            mEditor.commit()
        }

    var token: String?
        get() = mSharedPreferences.getString(Constant.TOKEN, "")
        set(userToken) {
            mEditor.putString(Constant.TOKEN, userToken)
            mEditor.commit()
        }

    /**
     * The getter yields 0 when no city was saved. Assigning null throws at the !! before anything
     * is written, and the two setters below behave the same way.
     */
    var saveCityId: Int?
        get() = mSharedPreferences.getInt(Constant.CITY_ID, 0)
        set(cityId) {
            mEditor.putInt(Constant.CITY_ID, cityId!!)
            mEditor.commit()
        }

    var saveCityName: String?
        get() = mSharedPreferences.getString(Constant.CITY_name,"")
        set(cityName) {
            mEditor.putString(Constant.CITY_name, cityName!!)
            mEditor.commit()
        }

    var notificationStatus: Boolean?
        get() = mSharedPreferences.getBoolean(Constant.NOTIFICATION, true)
        set(status) {
            mEditor.putBoolean(Constant.NOTIFICATION, status!!)
            mEditor.commit()
        }
    /**
     * Each read parses the stored JSON afresh, so a read presumes a user was saved earlier through
     * this setter.
     */
    var userData: UserModel
        get() = Gson().fromJson(
            mSharedPreferences.getString(Constant.USER, null), UserModel::class.java)
        set(userModel) {
            mEditor.putString(Constant.USER, Gson().toJson(userModel))
            mEditor.apply()
        }

    /**
     * Clears every key in this file, so afterwards loginStatus reads false, token and device id
     * read empty, city id reads 0 and notificationStatus reads true.
     */
    fun logout() {
        mEditor.clear()
        mEditor.apply()
    }

    companion object {
        private val deviceToken: String? = null
    }
}
