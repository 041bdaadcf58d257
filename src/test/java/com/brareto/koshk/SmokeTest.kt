package com.brareto.koshk

import com.brareto.koshk.ui.activities.SelectLanguage
import com.brareto.koshk.ui.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun splashOpensLanguageOnFirstRun() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS)
        assertEquals(SelectLanguage::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
