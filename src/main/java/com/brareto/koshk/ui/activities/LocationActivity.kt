/*
 * Finds the user's position and lets them pick a city before it sends them on to the next screen.
 * The flow runs from initializeComponents to check(), which asks for the fine location permission.
 * getCurrentLocation() then either starts fused location updates and loads the city list, or asks
 * the user to turn location on. The reply to that request comes back through onActivityResult. The
 * location callback fills currentLatLng and reveals the two buttons. The spinner writes the chosen
 * city into mSharedPrefManager, and both button handlers read currentLatLng and that saved city
 * id. The goTo extra decides which screen opens next. Updates restart in onResume and are removed
 * in onPause and onStop.
 */
package com.brareto.koshk.ui.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.core.app.ActivityCompat

import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.Model.CityResponse
import com.brareto.koshk.Network.RetroWeb
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.Uitls.PermissionUtils
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

import kotlinx.android.synthetic.main.activity_location.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LocationActivity : ParentActivity() {

    /**
     * Kept parallel with cityIdList, so one spinner position indexes both lists.
     */
    private var cityNameList: ArrayList<String> = ArrayList()
    private var cityIdList: ArrayList<Int> = ArrayList()
    /**
     * Read once from the launching intent. It selects where both buttons navigate: "orderDetails",
     * "chat", "notification", or anything else, including null.
     */
    private var goTo: String? = null
    private var currentLatLng: LatLng? = null
    private lateinit var locationRequest: LocationRequest
    private lateinit var userLocation: Location
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private lateinit var locationCallback: LocationCallback
    /**
     * Set to true on the first location fix, so the loader is hidden and the buttons are animated
     * in only once while updates keep arriving.
     */
    private var enable: Boolean = false

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super.onBackPressed(), so the slide-down transition applies to the finishing
        // activity.
        MyAnimations.animateSlideDown(mContext)
    }

    override fun onResume() {
        super.onResume()
        // fusedLocationClient is null until getCurrentLocation() has run. That is also where
        // locationRequest and locationCallback are assigned, so this null check keeps the lateinit
        // fields from being read before they are set.
        if (fusedLocationClient != null && (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED)
        )
            fusedLocationClient!!.requestLocationUpdates(locationRequest, locationCallback, null)
    }

    /**
     * Updates are removed in both onPause and onStop, and onResume requests them again, so
     * location is tracked only while the activity is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        if (fusedLocationClient != null)
            fusedLocationClient!!.removeLocationUpdates(locationCallback)
    }

    override fun onStop() {
        super.onStop()
        if (fusedLocationClient != null)
            fusedLocationClient!!.removeLocationUpdates(locationCallback)
    }

    override fun initializeComponents() {
        // Captured before check() starts the permission flow, because the button handlers set up
        // by iconsAction() depend on it.
        goTo = intent.getStringExtra("goTo")
        setTitle(getString(R.string.locaton))
        check()
        iconsAction()
        textDetermine.startAnimation(
            AnimationUtils.loadAnimation(
                mContext,
                R.anim.infint_animation
            )
        )
    }

    /**
     * Only ACCESS_FINE_LOCATION is requested. A denial shows a toast and closes the activity, so
     * the rest of the screen is reached only after the permission is granted.
     */
    private fun check() {
        Dexter.withActivity(this)
            .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    getCurrentLocation()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest?,
                    token: PermissionToken?
                ) {
                    // Continues the request without showing any rationale, so the system dialog
                    // appears again.
                    token!!.continuePermissionRequest()
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    mToaster!!.makeToast(getString(R.string.must_accept))
                    finish()
                }
            }).check()
    }

    private fun getCurrentLocation() {
        // If location services are off, nothing is requested here. The settings request is shown
        // instead, and its result arrives in onActivityResult.
        if (PermissionUtils.isLocationEnabled(mContext)) {
            loader.visibility = View.VISIBLE
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext)
            // Create the location request to start receiving updates
            locationRequest = LocationRequest()
            // High accuracy with a 15000 ms interval, so a new fix is expected roughly every 15
            // seconds.
            locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            locationRequest.interval = 15000

            locationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    // Only the first location in each delivered batch is used. It overwrites
                    // currentLatLng on every update, so the buttons always send the latest fix.
                    userLocation = locationResult.locations[0]
                    currentLatLng =
                        LatLng(userLocation.latitude, userLocation.longitude)
                    Log.e(
                        "<<<LocationByGoogle",
                        "Location are "
                                + userLocation.latitude
                                + ","
                                + userLocation.longitude
                    )
                    // currentLatLng is assigned just above, so the buttons become visible only
                    // after a position exists. The later currentLatLng!! reads depend on this.
                    if (currentLatLng != null) {
                        if (!enable) {
                            enable = true
                            loader.visibility = View.GONE
                            butt_currentLocation.visibility = View.VISIBLE
                            butt_mapLocation.visibility = View.VISIBLE
                            butt_currentLocation.startAnimation(
                                AnimationUtils.loadAnimation(
                                    mContext,
                                    R.anim.animate_slide_up_enter
                                )
                            )
                            butt_mapLocation.startAnimation(
                                AnimationUtils.loadAnimation(
                                    mContext,
                                    R.anim.animate_slide_up_enter
                                )
                            )

                        }
                    }
                }
            }
            // If neither location permission is granted, the method returns before requesting
            // updates or loading cities, and the loader stays visible.
            if (ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            fusedLocationClient!!.requestLocationUpdates(locationRequest, locationCallback, null)
            // The city list is loaded only on this path, after updates have been requested. When
            // location is off, the cities are fetched only after a later successful retry.
            cities()
        } else {
            PermissionUtils.displayLocationSettingsRequest(mContext, mActivity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 100 with non-null data is handled. RESULT_OK retries the whole
        // location setup. RESULT_CANCELED shows the settings request again, so the user is
        // prompted until they enable location or leave.
        if (requestCode == 100 && data != null) {
            when (resultCode) {
                Activity.RESULT_OK -> getCurrentLocation()
                Activity.RESULT_CANCELED -> PermissionUtils.displayLocationSettingsRequest(
                    mContext,
                    mActivity
                )
            }
        }
    }

    private fun cities() {
        // Index 0 of both lists is the saved city if one exists, otherwise the "choose city"
        // prompt with id 0. The two lists stay parallel, so a spinner position maps straight to a
        // city id.
        if (mSharedPrefManager.saveCityId != 0) {
            cityNameList.add(0, mSharedPrefManager.saveCityName!!)
        } else {
            cityNameList.add(0, getString(R.string.choose_city))
        }
        // saveCityId is 0 when no city is saved, so the prompt entry gets id 0. Example: saved
        // city 7 "A" gives ["A"] and [7] before the server's cities are appended.
        cityIdList.add(0, mSharedPrefManager.saveCityId!!)
        if (CommonUtil.isNetworkAvailable(mContext)) {
            // The request is sent in the language stored in mLanguagePrefManager.appLanguage.
            RetroWeb.getClient.getCities(mLanguagePrefManager.appLanguage!!).enqueue(object : Callback<CityResponse> {
                override fun onFailure(call: Call<CityResponse>, t: Throwable) {
                    Log.e("<<<error", "from cities")
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

                @SuppressLint("LongLogTag")
                override fun onResponse(
                    call: Call<CityResponse>,
                    response: Response<CityResponse>
                ) {
                    hideMyProgressBar()
                    // An unsuccessful HTTP response only hides the progress bar, so the spinner
                    // gets no adapter.
                    if (response.isSuccessful) {

                        if (response.body()!!.isValue) {
                            for (i in 0 until response.body()!!.data.size) {
                                // When a city is saved, it is already at index 0, so the server's
                                // entry with the same name is skipped to avoid showing it twice.
                                // The match is by name, not by id.
                                if (mSharedPrefManager.saveCityId != 0) {
                                    if (response.body()!!.data[i].name != mSharedPrefManager.saveCityName
                                    ) {
                                        cityNameList.add(response.body()!!.data[i].name!!)
                                        cityIdList.add(response.body()!!.data[i].id!!)
                                    }
                                } else {
                                    cityNameList.add(response.body()!!.data[i].name!!)
                                    cityIdList.add(response.body()!!.data[i].id!!)
                                }
                            }
                            val adapter =
                                ArrayAdapter(mContext, R.layout.spinner_item, cityNameList)
                            adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
                            // The adapter is built from the full list only after every server city
                            // has been appended.
                            spin_city.adapter = adapter

                            // The listener is attached after the adapter, so the spinner's first
                            // callback reports position 0.
                            spin_city.onItemSelectedListener = spinnerSelectedCity
                        } else {
                            CommonUtil.makeToast(mContext, response.body()!!.msg)
                        }
                    }

                }
            })

        } else {
            // With no network, the content is hidden and the no-internet layout is shown. Location
            // updates requested earlier keep running.
            content.visibility = View.GONE
            lay_no_internet.visibility = View.VISIBLE
        }
    }

    /**
     * Each real selection is written straight into mSharedPrefManager. Both buttons check
     * saveCityId, so choosing a city here is what unlocks them.
     */
    private val spinnerSelectedCity: AdapterView.OnItemSelectedListener =
        object : AdapterView.OnItemSelectedListener {
            @SuppressLint("LongLogTag")
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // The "choose city" prompt (id 0) is ignored, including the spinner's initial
                // selection callback. The saved city at position 0 can be chosen again after
                // another one.
                if (cityIdList[position] != 0) {
                    Log.e("<<<cityName", "${cityIdList[position]}${cityNameList[position]}")
                    mSharedPrefManager.saveCityId = cityIdList[position]
                    mSharedPrefManager.saveCityName = cityNameList[position]
                    Log.e(
                        "<<<startCity",
                        "${mSharedPrefManager.saveCityId}-----${mSharedPrefManager.saveCityName}"
                    )
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }

    private fun iconsAction() {
        butt_mapLocation.setOnClickListener {
            // Without a saved city, neither button navigates, and a red snackbar asks the user to
            // choose one.
            if (mSharedPrefManager.saveCityId != 0) {
                // Stays null for any goTo other than "orderDetails" or "chat". Otherwise it takes
                // the matching extra from the launching intent, which defaults to 0 when the extra
                // is missing.
                var roomId: Int? = null
                when (goTo) {
                    "orderDetails" -> {
                        roomId = intent.getIntExtra("orderId", 0)
                    }
                    "chat" -> {
                        roomId = intent.getIntExtra("roomId", 0)
                    }
                }
                val intent = Intent(this, MapActivity::class.java)
                // currentLatLng is set by the time this button is visible, because the location
                // callback assigns it before revealing the buttons.
                intent.putExtra("lat", currentLatLng!!.latitude)
                intent.putExtra("lng", currentLatLng!!.longitude)
                intent.putExtra("goTo", goTo)
                // The order id or the room id is passed under one key, and the map screen receives
                // goTo to tell which one it is.
                intent.putExtra("roomOrOrderId", roomId)
                startActivity(intent)
                finish()
            } else {
                CommonUtil.showSnackBar(
                    mContext,
                    locationLayout,
                    getString(R.string.choose_city),
                    R.color.colorRed
                )
            }

        }

        butt_currentLocation.setOnClickListener {
            if (mSharedPrefManager.saveCityId != 0) {
                // These shared fields on MainActivity are set before any branch below runs, so
                // every destination sees the current coordinates.
                MainActivity.locationLat = currentLatLng!!.latitude
                MainActivity.locationLng = currentLatLng!!.longitude

                // "notification" opens MainActivity with from = 4. "chat" and "orderDetails" open
                // their screens with fromFcm = 1. Each of these returns early, and any other goTo
                // falls through to MainActivity with lat/lng extras.
                when (goTo) {
                    "notification" -> {
                        val intent = Intent(
                            applicationContext,
                            MainActivity::class.java
                        )
                        intent.putExtra("from", 4)
                        startActivity(intent)
                        MyAnimations.animateSplit(mContext)
                        finish()
                        return@setOnClickListener
                    }
                    "chat" -> {
                        // The activity's own intent is read here, before the local val intent on
                        // the next line shadows the name.
                        val roomId = intent.getIntExtra("roomId", 0)
                        val intent = Intent(
                            applicationContext,
                            ChatSingleRoomActivity::class.java
                        )
                        intent.putExtra("roomId", roomId)
                        intent.putExtra("fromFcm", 1)
                        startActivity(intent)
                        MyAnimations.animateSplit(mContext)
                        finish()
                        return@setOnClickListener
                    }
                    "orderDetails" -> {
                        // The order id comes from the launching intent for the same reason as the
                        // room id above; it is 0 if the extra is absent.
                        val orderId = intent.getIntExtra("orderId", 0)
                        val intent = Intent(
                            applicationContext,
                            OrderDetailsActivity::class.java
                        )
                        intent.putExtra("orderId", orderId)
                        intent.putExtra("fromFcm", 1)
                        startActivity(intent)
                        MyAnimations.animateSplit(mContext)
                        finish()
                        return@setOnClickListener
                    }
                }
                // This is the default destination. It is reached when goTo is null or is not one
                // of the three handled values.
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("lat", currentLatLng!!.latitude)
                intent.putExtra("lng", currentLatLng!!.longitude)
                startActivity(intent)
                finish()
            } else {
                CommonUtil.showSnackBar(
                    mContext,
                    locationLayout,
                    getString(R.string.choose_city),
                    R.color.colorRed
                )
            }

        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_location
    }

    override fun isRecycle(): Boolean {
        return false
    }
}
