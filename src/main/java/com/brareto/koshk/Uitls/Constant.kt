/*
 * Shared constants: the key names SharedPrefManager stores values under, activity request codes,
 * and the "Bearer " prefix, whose trailing space makes bearer + "abc" read "Bearer abc".
 */
package com.brareto.koshk.Uitls

class Constant {
    companion object {
        val bearer = "Bearer "
        val DEVICE_TYPE = "android"
        var DEVICE_ID_FAKE = "00000"
        /**
         * TOKEN, CITY_ID and CITY_name are var, so reassigning one at runtime changes the key
         * SharedPrefManager reads, and values saved under the old key can no longer be reached.
         */
        var TOKEN = "userToken"
        var ACC_TYPE = "user"

        val PHOTO_GALLERY = 777
        /**
         * GPS_ENABLING and REQUEST_CALL both equal 300, so a result handler matching on 300
         * receives either request.
         */
        val GPS_ENABLING = 300
        val GET_LOCATION = 500
        val REQUEST_GPS_LOCATION = 800
        val REQUEST_IMAGES = 400
        val REQUEST_CALL = 300

        val SHARED_PREF_NAME = "my_shared_pref"
        val LOGIN_STATUS = "my_login_status"
        val USER = "my_user_data"
        val USERLAT = "my_user_lat"
        val USERLNG = "my_user_lng"
        val NOTIFICATION = "my_Status"
        val DEVICE_ID = "my_Device_Id"
        var CITY_ID ="my_city"
        var CITY_name ="my_city_name"
        val CategoryData = "my_category"
        val SHARED_PREF_FIREBASE= "my_firebase"

    }
}
