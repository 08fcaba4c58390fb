/*
 * Holds shared string keys and integer codes as companion members. These are preference file and
 * key names read by SharedPrefManager, an auth header prefix, device and account type strings, and
 * request codes for activity and permission results.
 */
package com.brareto.wellmarket.Uitls

class Constant {
    companion object {
        /**
         * Includes the trailing space, so a token can be appended directly after it.
         */
        val bearer = "Bearer "

        val DEVICE_TYPE = "android"
        var DEVICE_ID_FAKE = "00000"
        var ACC_TYPE = "user"
        /**
         * Also used as the preference key under which SharedPrefManager stores the token.
         */
        var TOKEN = "userToken"
      val PHOTO_GALLERY = 777
        val GPS_ENABLING = 300
        val GET_LOCATION = 500
        val REQUEST_GPS_LOCATION = 800
        val REQUEST_IMAGES = 400
        val REQUEST_CALL = 300

        /**
         * Names the file that SharedPrefManager opens. It is separate from the language file used
         * by LanguagePrefManager.
         */
        val SHARED_PREF_NAME = "my_shared_pref"
        val LOGIN_STATUS = "my_login_status"
        val USER = "my_user_data"
        val USERLAT = "my_user_lat"
        val USERLNG = "my_user_lng"
        val NOTIFICATION = "my_Status"
        val DEVICE_ID = "my_Device_Id"
        var CITY_ID = "my_city"
        var CITY_name = "my_city_name"
        val CategoryData = "my_category"

        val SHARED_PREF_FIREBASE = "my_firebase"

    }
}
