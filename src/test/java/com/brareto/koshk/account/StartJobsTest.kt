/*
 * Drives the app's entry screens under Robolectric: the splash screen's choice of next screen, the
 * language picker, and the location screen, which asks for location settings, loads cities, reads
 * the device position and then opens the main screen. Each test launches a screen and either moves
 * the main looper clock forward or waits on a condition. It then checks which activity was started
 * and what was written to preferences or to MainActivity's static position.
 */
package com.brareto.koshk.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.widget.Spinner
import com.brareto.koshk.Pereferences.LanguagePrefManager
import com.brareto.koshk.R
import com.brareto.koshk.ServerRule
import com.brareto.koshk.launch
import com.brareto.koshk.started
import com.brareto.koshk.waitStarted
import com.brareto.koshk.waitUntil
import com.brareto.koshk.ui.activities.LocationActivity
import com.brareto.koshk.ui.activities.MainActivity
import com.brareto.koshk.ui.activities.SelectLanguage
import com.brareto.koshk.ui.activities.SplashActivity
import com.brareto.koshk.app
import com.brareto.koshk.location
import com.brareto.koshk.prefs
import com.brareto.koshk.tap
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    @get:Rule val rule = ServerRule()

    @Test
    fun splashOpensLanguageOnFirstRunElseLocation() {
        val first = launch<SplashActivity>()
        // Moving the main looper's clock forward by 1600 ms runs any work posted with a delay
        // inside that span, so the splash screen's hand-off has happened before the check.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS)
        started(first, SelectLanguage::class.java)

        // A saved city name is the only thing this test changes between the two launches, so its
        // presence is what sends the same splash screen to the location screen instead of the
        // language picker.
        prefs().saveCityName = "Riyadh"
        val later = launch<SplashActivity>()
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS)
        started(later, LocationActivity::class.java)
    }

    @Test
    fun choosingArabicSavesItAndOpensLocation() {
        val screen = launch<SelectLanguage>()
        screen.tap(R.id.btn_arabic)
        assertEquals("ar", LanguagePrefManager(app).appLanguage)
        started(screen, LocationActivity::class.java)
    }

    @Test
    fun locationPicksACityAndTheDevicePositionThenOpensMain() {
        // Granting fine location and seeding a GPS last-known fix at 24.7, 46.6 lets the screen
        // get a position without a live provider. The same latitude is asserted on MainActivity
        // after Main opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 24.7; longitude = 46.6; time = System.currentTimeMillis()
        })
        // Location off: the settings dialog is asked for, and answers OK once location is on.
        location(false)
        val screen = launch<LocationActivity>()
        // The screen must first ask for the settings resolution with request code 100. The result
        // is then delivered with that same code, after location is switched on, as the user
        // accepting would produce.
        waitUntil("the location prompt") { shadowOf(screen).lastIntentSenderRequest?.requestCode == 100 }
        location(true)
        shadowOf(screen).callOnActivityResult(100, Activity.RESULT_OK, Intent())
        val spinner = screen.findViewById<Spinner>(R.id.spin_city)
        // Both must hold before selecting: the spinner has more than one row, and the
        // current-location button is shown.
        waitUntil("cities and a position") { spinner.count > 1 && screen.findViewById<android.view.View>(R.id.butt_currentLocation).isShown }
        spinner.setSelection(1)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        screen.tap(R.id.butt_currentLocation)
        waitStarted(screen, MainActivity::class.java)
        assertEquals(24.7, MainActivity.locationLat, 0.0001)
        // In this first launch, spinner index 1 maps to saved city id 1.
        assertEquals(1, prefs().saveCityId)

        // Back on the screen, the saved city (listed first) can be chosen again after another.
        val cities = launch<LocationActivity>().findViewById<Spinner>(R.id.spin_city)
        waitUntil("the cities again") { cities.count > 1 }
        cities.setSelection(1)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // With the saved city now first in the list, index 1 is a different city (id 2), and going
        // back to index 0 restores id 1. Each selection is saved only after the looper has run.
        assertEquals(2, prefs().saveCityId)
        cities.setSelection(0)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(1, prefs().saveCityId)
    }
}
