/*
 * Location helpers. isLocationEnabled reads the provider switches from LocationManager.
 * displayLocationSettingsRequest asks the Play services settings client to check the settings for
 * a high-accuracy request and, on a resolvable failure, starts the system prompt from the given
 * activity.
 */
package com.brareto.koshk.Uitls

import android.app.Activity
import android.content.Context
import android.location.LocationManager
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest

class PermissionUtils {
    companion object {
        fun isLocationEnabled(context: Context): Boolean {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // True when either provider is on; false only when both GPS and network are off.
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }

        /**
         * Asks Play services to turn location on; its dialog answers the caller's onActivityResult
         * with request code 100 (RESULT_OK once location is on, RESULT_CANCELED if not).
         */
        fun displayLocationSettingsRequest(context: Context, activity: Activity) {
            val locationRequest = LocationRequest()
            locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            val request = LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build()
            // Only failures are handled: when settings already satisfy the request, nothing
            // happens and no result is delivered, and a failure that cannot be resolved is
            // ignored.
            LocationServices.getSettingsClient(activity).checkLocationSettings(request)
                .addOnFailureListener { e ->
                    if (e is ResolvableApiException) e.startResolutionForResult(activity, 100)
                }
        }
    }
}
