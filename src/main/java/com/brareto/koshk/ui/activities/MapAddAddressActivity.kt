/*
 * Lets the user pick a location on a Google map and passes it on to AddAddressActivity. In "edit"
 * mode it also passes the address id. initializeComponents starts the MapView, and getMapAsync
 * later calls onMapReady, which sets googleMap and runs check(). check() asks for fine location,
 * and on grant getCurrentLocation() starts fused location updates. A location comes from a map
 * tap, a tap on the my-location dot or the first GPS fix. Each one goes through createMarker,
 * which fills locationLat, locationLng and myAddress, the values the save button reads.
 * createMarker uses googleMap, so it only works after onMapReady has run.
 */
package com.brareto.koshk.ui.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.util.Log
import android.widget.Button
import android.widget.LinearLayout
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.MyAnimations
import com.brareto.koshk.Uitls.PermissionUtils
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import androidx.core.content.ContextCompat
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

class MapAddAddressActivity : ParentActivity(), OnMapReadyCallback, GoogleMap.OnMapClickListener {

    private lateinit var googleMap: GoogleMap
    /**
     * 0.0 in both coordinates stands for "nothing chosen yet". Every pick path overwrites both
     * values together.
     */
    private var locationLat: Double = 0.0
    private var locationLng: Double = 0.0
    private var myAddress: String? = null
    private var from: String? = null
    private var addressId: Int? = null
    private var myMarker: Marker? = null
    private lateinit var userLocation: Location
    private var currentLatLng: LatLng? = null
    /**
     * Non-null only while a location request is live. getCurrentLocation sets it, and
     * stopLocationUpdate clears it after the first fix.
     */
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private lateinit var locationRequest: LocationRequest
    private lateinit var locationCallback: LocationCallback

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun onResume() {
        super.onResume()
        // After the first fix the client is null, so resuming does not restart tracking. A
        // non-null client also means locationRequest and locationCallback were set, because
        // getCurrentLocation assigns all three in the same block.
        if (fusedLocationClient != null)
            fusedLocationClient!!.requestLocationUpdates(locationRequest, locationCallback, null)
    }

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

    override fun getLayoutResource(): Int {
        return R.layout.activity_map_add_address
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun initializeComponents() {
        setTitle(resources.getString(R.string.address_on_map))
        from = intent?.getStringExtra("from")
        if(from == "edit"){
            addressId = intent?.getIntExtra("addressId",0)
        }
        // The MapView's lifecycle calls must be forwarded by hand. getMapAsync delivers the map
        // later to onMapReady, and the permission check and marker code depend on that.
        findViewById<MapView>(R.id.map).onCreate(mSavedInstanceState)
        findViewById<MapView>(R.id.map).onResume()
        findViewById<MapView>(R.id.map).getMapAsync(this)

        try {
            MapsInitializer.initialize(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        findViewById<Button>(R.id.butt_saveLocation).setOnClickListener {
            // If either coordinate is exactly 0.0, this shows the snackbar instead of continuing.
            // For example, lat 30.05 with lng 0.0 is refused. A missing address is sent as an
            // empty string.
            if(locationLat != 0.0  && locationLng != 0.0)  {
                val intent = Intent(this, AddAddressActivity::class.java)
                intent.putExtra("lat",  locationLat)
                intent.putExtra("lng",locationLng)
                intent.putExtra("address",myAddress ?: "")
                intent.putExtra("from",from)
                if(from=="edit"){
                    // Int? matches no primitive putExtra overload, so the Serializable one takes
                    // it. A null id is stored as null.
                    intent.putExtra("addressId",addressId)
                }
                startActivity(intent)
                MyAnimations.animateSwipeLeft(mContext)
            }else{
                CommonUtil.showSnackBar(mContext,findViewById<LinearLayout>(R.id.mView), getString(R.string.choose_address), R.color.colorRed)
            }
        }
    }
    /**
     * On grant, this turns on the my-location layer and starts a one-shot location fix. On denial,
     * it shows a toast and closes the screen, so the map can't be used without the permission. The
     * rationale case continues the request without showing any explanation.
     */
    private fun check() {
        Dexter.withActivity(this)
            .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    googleMap.isMyLocationEnabled = true
                    getCurrentLocation()
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    mToaster!!.makeToast(getString(R.string.must_accept));
                    finish()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest?,
                    token: PermissionToken?
                ) {
                    token!!.continuePermissionRequest()
                }
            }).check()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 100 with non-null data is handled. RESULT_OK retries the location fix,
        // and RESULT_CANCELED asks for location settings again.
        if (requestCode==100) {
            if (data != null) when (resultCode) {
                RESULT_OK -> {
                    getCurrentLocation()

                }
                else -> if (resultCode == RESULT_CANCELED) ///gps not opened
                    PermissionUtils.displayLocationSettingsRequest(mContext, mActivity)
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        // The my-location layer needs the permission; on a first run check() turns it on once
        // the user allows it.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            googleMap.isMyLocationEnabled = true
        googleMap.setOnMapClickListener(this)
        check()

        // Tapping the blue my-location dot picks that spot, the same way a map tap does.
        googleMap.setOnMyLocationClickListener { location ->
            locationLat = location.latitude
            locationLng = location.longitude
            createMarker(location.latitude, location.longitude)
        }

    }

    override fun onMapClick(latLng: LatLng) {
        locationLat = latLng.latitude
        locationLng = latLng.longitude
       createMarker(locationLat,locationLng)
    }



    /**
     * If location services are off, this only asks the user to enable them, and onActivityResult
     * retries. Otherwise it creates a new client, request and callback each time, at high accuracy
     * with a 5000 ms interval.
     */
    private fun getCurrentLocation() {
        if (!PermissionUtils.isLocationEnabled(mContext)) {
            PermissionUtils.displayLocationSettingsRequest(mContext,mActivity)
        } else {
            showMyProgressBar()
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext)
            locationRequest = LocationRequest()
            locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            locationRequest.interval = (5 * 1000).toLong()
            locationCallback = object : LocationCallback() {

                override fun onLocationResult(locationResult: LocationResult) {
                    // Only the first location in the batch is used.
                    userLocation = locationResult.locations[0]
                    locationLat =  userLocation.latitude
                    locationLng =  userLocation.longitude
                    createMarker(locationLat,locationLng)
                    Log.e("<<<LocationByGoogle", "Location are ${userLocation.latitude}," + "${userLocation.longitude}")
                    // The first result ends tracking. stopLocationUpdate nulls the client, so
                    // onResume and onPause do nothing after that.
                    stopLocationUpdate()
                    hideMyProgressBar()

                }
            }
            fusedLocationClient!!.requestLocationUpdates(locationRequest, locationCallback, null)
        }
    }
    /**
     * Removes the callback and drops the client. A second call does nothing.
     */
    private fun stopLocationUpdate() {
        if (fusedLocationClient != null) {
            fusedLocationClient!!.removeLocationUpdates(locationCallback)
            fusedLocationClient = null
        }
    }

    /**
     * This removes the previous marker first, so only one marker is ever on the map. The
     * reverse-geocoded address is kept as the marker title and later sent as the "address" extra.
     * The camera zooms to level 16 on the point.
     */
    private fun createMarker(lat: Double, lng: Double) {
      myAddress = CommonUtil.getCurrentAddress(mContext, lat, lng)
        if (myMarker != null) {
            myMarker!!.remove()
        }

        myMarker = googleMap.addMarker(
            MarkerOptions()
                .position(LatLng(lat, lng))
                .title(myAddress)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.locationfill))
        )
        myMarker!!.showInfoWindow()
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 16f))
    }


}
