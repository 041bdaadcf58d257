// Stand-in for the Android host, which this machine lacks: Robolectric runs the app. It starts the
// stand-in server, launches SplashActivity, follows each activity the app starts, grants the location
// permission, sets a position, taps through a first run to Main's home (categories, then all stores) and saves each screen as a PNG
// in target/screens/. Run it with: mvn test -Dtest=StartHost -Dsurefire.failIfNoSpecifiedTests=false
package koshk.host

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.brareto.koshk.R
import com.brareto.koshk.ui.activities.SplashActivity
import koshk.server.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartHost {
    private val screens = File("target/screens")

    @Test
    fun start() {
        val server = StubServer.start()
        System.setProperty("koshk.baseUrl", server.baseUrl)
        System.setProperty("koshk.socketUrl", server.socketUrl)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setLocationEnabled(true)
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 24.7136; longitude = 46.6753; time = System.currentTimeMillis()
        })
        screens.mkdirs()
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            save(splash, "1-splash")
            ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS)
            val language = follow(splash)
            save(language, "2-language")
            language.findViewById<View>(R.id.btn_english).performClick()
            val location = follow(language)
            val cities = location.findViewById<Spinner>(R.id.spin_city)
            await { cities.count > 1 && location.findViewById<View>(R.id.butt_currentLocation).isShown }
            cities.setSelection(1)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            save(location, "3-location")
            location.findViewById<View>(R.id.butt_currentLocation).performClick()
            val main = follow(location)
            await { (main.findViewById<RecyclerView>(R.id.rv_home)?.adapter?.itemCount ?: 0) > 0 }
            save(main, "4-main-home")
            main.findViewById<com.google.android.material.tabs.TabLayout>(R.id.homeTab).getTabAt(1)!!.select()
            save(main, "5-main-home-stores")
            println("start: screens in ${screens.absolutePath}")
        } finally {
            server.stop()
        }
    }

    /** Starts the activity that [from] asked for, as Android would. */
    private fun follow(from: Activity): Activity {
        var next: android.content.Intent? = null
        await { next = shadowOf(from).nextStartedActivity; next != null }
        val type = Class.forName(next!!.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, next).setup().get()
    }

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "the app did not get there in time" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** Draws the screen into target/screens/[name].png once the images it is loading have had time to arrive. */
    private fun save(activity: Activity, name: String) {
        repeat(25) { ShadowLooper.idleMainLooper(); Thread.sleep(40) }
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(decor.width, 1), maxOf(decor.height, 1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File(screens, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
