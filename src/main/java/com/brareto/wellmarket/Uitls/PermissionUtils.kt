package com.brareto.wellmarket.Uitls

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings

class PermissionUtils {

    companion object {

        /**
         * True when the GPS or the network location provider is on.
         */
        fun isLocationEnabled(context: Context): Boolean {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }

        /**
         * With location off, opens the system location settings for result with request code
         * 100, which the callers' onActivityResult handles.
         */
        fun displayLocationSettingsRequest(context: Context, activity: Activity) {
            if (!isLocationEnabled(context))
                activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 100)
        }
    }
}
