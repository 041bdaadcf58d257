/*
 * Lets the user pick a location on a Google map and passes it to the next screen. The starting
 * point comes from the lat and lng extras, and the map view is driven by lifecycle calls forwarded
 * by hand. Once onMapReady fires, each tap on the map moves the single marker and the camera to
 * the tapped spot. The confirm button copies the chosen coordinates into MainActivity's static
 * fields and opens a screen chosen by the goTo extra. Back and the back image both return to
 * LocationActivity.
 */
package com.brareto.koshk.ui.activities

import android.content.Intent
import android.util.Log
import com.brareto.koshk.Base.ParentActivity
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.Uitls.MyAnimations.Companion.animateSlideDown
import com.brareto.koshk.Uitls.MyAnimations.Companion.animateSplit
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.android.synthetic.main.activity_map.*

class MapActivity:ParentActivity(), OnMapReadyCallback ,
    GoogleMap.OnMapClickListener {
    override fun getLayoutResource(): Int {
        return R.layout.activity_map
    }

    override fun isRecycle(): Boolean {
        return false
    }


    // This does not call super: back always reopens LocationActivity and closes this screen, the
    // same as the back image.
    override fun onBackPressed() {
        val intent = Intent(mContext, LocationActivity::class.java)
        startActivity(intent)
        animateSlideDown(mContext)
        finish()
    }

    // Only one marker exists at a time, because createMarker removes the previous one before
    // adding the next.
    private var myMarker: Marker? = null
     // This is assigned in onMapReady. createMarker is reached only from onMapReady and
     // onMapClick, so the map is set before it is used.
     private lateinit var googleMap: GoogleMap
    // The coordinates start from the intent extras and each defaults to 0.0 when missing. Map taps
    // overwrite them, so the button sends the last tapped point.
    private var locationLat: Double = 0.0
    private var locationLng: Double = 0.0
    private var myAddress: String? = null
    private var goTo: String? = null
    private var roomOrOrderId: Int? = null

    override fun initializeComponents() {
        title = getString(R.string.address_on_map)
        image_back.setOnClickListener {
            val intent = Intent(mContext, LocationActivity::class.java)
            startActivity(intent)
            animateSlideDown(mContext)
            finish()
        }

        goTo = intent.getStringExtra("goTo")
        // getIntExtra returns 0 when the extra is absent, so roomOrOrderId is never null here and
        // the !! below cannot throw.
        roomOrOrderId = intent.getIntExtra("roomOrOrderId", 0)

        locationLat = intent.getDoubleExtra("lat",0.0)
        locationLng = intent.getDoubleExtra("lng",0.0)
        // The MapView needs onCreate with the saved state and onResume forwarded by hand before
        // getMapAsync delivers the map.
        map.onCreate(mSavedInstanceState)
        map.onResume()
        map.getMapAsync(this)
        try {
            MapsInitializer.initialize(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        butt_currentLocation.setOnClickListener {
            MainActivity.locationLat = locationLat
            MainActivity.locationLng = locationLng
            // For example, goTo "chat" with roomOrOrderId 12 opens ChatSingleRoomActivity with
            // roomId 12 and fromFcm 1. A null or unknown goTo just opens MainActivity.
            when (goTo) {
                "notification" -> {
                    val intent = Intent(applicationContext, MainActivity::class.java)
                    intent.putExtra("from", 4)
                    startActivity(intent)
                    animateSplit(mContext)
                    finish()
                }
                "chat" -> {
                    val intent = Intent(applicationContext, ChatSingleRoomActivity::class.java)
                    intent.putExtra("roomId", roomOrOrderId!!)
                    intent.putExtra("fromFcm", 1)
                    startActivity(intent)
                    animateSplit(mContext)
                    finish()
                }
                "orderDetails" -> {
                    val intent = Intent(applicationContext, OrderDetailsActivity::class.java)
                    intent.putExtra("orderId", roomOrOrderId!!)
                    intent.putExtra("fromFcm", 1)
                    startActivity(intent)
                    animateSplit(mContext)
                    finish()
                }
                else -> {
                    val intent = Intent(this, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }
        }

    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        googleMap.setOnMapClickListener(this)
       createMarker(locationLat,locationLng)
    }

    override fun onMapClick(latLng: LatLng) {
         locationLat = latLng.latitude
         locationLng = latLng.longitude
        Log.e("<<<LocationByClick", "Location are $locationLat,$locationLng")
        createMarker(locationLat,locationLng)
    }

    private fun createMarker(lat: Double, lng: Double) {
        // The looked-up address becomes the marker title, which the info window then shows.
        myAddress =
            CommonUtil.getCurrentAddress(mContext, lat, lng)
        if (myMarker != null)
            myMarker!!.remove()
        myMarker = googleMap.addMarker(
            MarkerOptions().position(
                LatLng(
                    lat,
                    lng
                )
            )
                .title(myAddress)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.locationfill))
        )
        myMarker!!.showInfoWindow()
        // Every marker change moves the camera to the point at a fixed zoom of 16.
        googleMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    lat,
                    lng
                ), 16f
            )
        )
    }

}
