/*
 * Starts the app from the splash screen and checks that the main screen lists the shipped
 * wallpapers.
 */
package com.dramevik.wallpapers

import android.widget.ListView
import com.dramevik.wallpapers.activities.MainActivity
import com.dramevik.wallpapers.activities.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun splashOpensMainScreenWithShippedWallpapers() {
        installProviders()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Robolectric records the intent the splash started instead of launching it, so the test
        // builds MainActivity from that intent.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val list = awaitList(main.findViewById(R.id.wallpaper_list))
        // Five rows, the whole shipped database, fit on one page.
        assertEquals(5, list.adapter.count)
    }
}
