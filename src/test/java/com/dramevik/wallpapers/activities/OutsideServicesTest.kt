/*
 * Robolectric tests of MainActivity's outside services: ads, in-app updates driven by Remote
 * Config, and push notifications. startWithUpdate swaps Play Core's FakeAppUpdateManager, offering
 * version 77, into an activity that is already set up. fetched then sets the Remote Config default
 * for update_json and calls the private onRemoteConfigFetched by reflection, as a completed fetch
 * would, so the JSON's version and level decide which update flow starts. RecordingUpdateManager
 * keeps the type of each flow started, for the assertions. The push test hands PushManager a
 * RemoteMessage and reads the result from Robolectric's shadow NotificationManager.
 */
package com.dramevik.wallpapers.activities

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dramevik.wallpapers.R
import com.dramevik.wallpapers.activities.splash.SplashActivity
import com.dramevik.wallpapers.installProviders
import com.dramevik.wallpapers.push.PushManager
import com.dramevik.wallpapers.utilities.UpdateHelper
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.wallpapers.common.model.UpdateInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class OutsideServicesTest {

    @Before
    fun setUp() = installProviders()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Play Core's fake manager, which also records the type of each update flow started. */
    private class RecordingUpdateManager(context: Context) : FakeAppUpdateManager(context) {
        // Update types in the order their flows were started.
        val started = mutableListOf<Int>()

        override fun startUpdateFlowForResult(info: AppUpdateInfo, type: Int, activity: Activity, requestCode: Int): Boolean {
            started += type
            // Still runs the fake's own flow, so the fake knows a flow is under way before the
            // later acceptance and download steps.
            return super.startUpdateFlowForResult(info, type, activity, requestCode)
        }
    }

    /** MainActivity with the fake manager, offering version 77, in place of the Play Store's. */
    private fun startWithUpdate(): Pair<ActivityController<MainActivity>, RecordingUpdateManager> {
        // setup() runs first, so only later calls, such as onRemoteConfigFetched and onResume,
        // reach the fake.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val fake = RecordingUpdateManager(controller.get())
        // Version 77 is the version that the remote JSON names in the tests expecting a flow.
        fake.setUpdateAvailable(77)
        controller.get().appUpdateManager = fake
        // The info task is replaced too, so the activity reads the fake's offer rather than a task
        // from the earlier manager.
        controller.get().appUpdateInfoTask = fake.appUpdateInfo
        return controller to fake
    }

    /** What a successful Remote Config fetch hands MainActivity, with updateJson as the fetched value. */
    private fun fetched(main: MainActivity, updateJson: String) {
        // The defaults task completes on its own, so it is polled through isComplete rather than
        // by idling the looper.
        val defaults = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("update_json" to updateJson))
        while (!defaults.isComplete) Thread.sleep(10)
        // The handler is private, so reflection calls it with a task that has already succeeded.
        val method = MainActivity::class.java.getDeclaredMethod("onRemoteConfigFetched", com.google.android.gms.tasks.Task::class.java)
        method.isAccessible = true
        method.invoke(main, Tasks.forResult(null))
        idle()
    }

    @Test
    fun adsLoadOnStartAndTheNativeAdIsBoundThenDestroyed() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // The ad stubs record initialisation and fill the banner with a TextView reading Ad.
        assertTrue(MobileAds.isInitialized())
        val banner = main.findViewById<android.view.ViewGroup>(R.id.adView)
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals("Ad", (banner.getChildAt(0) as TextView).text)

        val block = main.findViewById<View>(R.id.incNativeAd)
        // The headline of the stub loader's test ad, bound into the exit screen's ad block.
        assertEquals("Test ad", block.findViewById<TextView>(R.id.ad_headline).text)
        assertTrue(block.findViewById<TextView>(R.id.ad_body).text.isNotEmpty())
        // exitNativeAd is private. The instance is read before destroy() to check that the
        // activity destroys it.
        val field = MainActivity::class.java.getDeclaredField("exitNativeAd").apply { isAccessible = true }
        val ad = field.get(main) as NativeAd
        controller.pause().stop().destroy()
        assertTrue(ad.isDestroyed)
    }

    @Test
    fun updateLevelFollowsTheRemoteVersionAndLevel() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Gson turns an empty string into null, and getUpdateLevel must report 0 for that.
        fun level(json: String?) = UpdateHelper.getUpdateLevel(com.google.gson.Gson().fromJson(json, UpdateInfo::class.java))
        assertEquals(0, level(""))
        assertEquals(0, level(FirebaseRemoteConfig.getInstance().getString("update_json")))
        // Remote version 76 gives 0 whatever its level. At version 77 the level is passed through,
        // so 1 stays 1 and 3 stays 3.
        assertEquals(0, level("{\"versionCode\": 76, \"updateLevel\": 2}"))
        assertEquals(1, level("{\"versionCode\": 77, \"updateLevel\": 1}"))
        assertEquals(3, level("{\"versionCode\": 77, \"updateLevel\": 3}"))
    }

    @Test
    fun levelOneStartsAFlexibleUpdateWhoseDownloadAsksForARestart() {
        val (controller, fake) = startWithUpdate()
        val main = controller.get()
        // Level 1 starts exactly one flow, a flexible one.
        fetched(main, "{\"versionCode\": 77, \"updateLevel\": 1}")
        assertEquals(listOf(AppUpdateType.FLEXIBLE), fake.started)

        // The user accepts and the download finishes, then the pause and resume come before the
        // restart snackbar is expected.
        fake.userAcceptsUpdate()
        fake.downloadStarts()
        fake.downloadCompletes()
        controller.pause().resume()
        idle()
        val snackbarText = main.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(main.getString(R.string.update_has_been_dwnd), snackbarText.text)
        // The snackbar action asks the manager to complete the update, which the fake shows as its
        // install splash screen.
        main.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        idle()
        assertTrue(fake.isInstallSplashScreenVisible)
    }

    @Test
    fun levelTwoStartsAnImmediateUpdateThatResumeTakesUpAgain() {
        val (controller, fake) = startWithUpdate()
        fetched(controller.get(), "{\"versionCode\": 77, \"updateLevel\": 2}")
        assertEquals(listOf(AppUpdateType.IMMEDIATE), fake.started)

        fake.userAcceptsUpdate()
        fake.downloadStarts()
        // With the download under way, resuming starts the immediate flow again, which adds a
        // second IMMEDIATE entry.
        controller.pause().resume()
        idle()
        assertEquals(listOf(AppUpdateType.IMMEDIATE, AppUpdateType.IMMEDIATE), fake.started)
    }

    @Test
    fun noUpdateFlowStartsForTheDefaultValue() {
        val (controller, fake) = startWithUpdate()
        // Remote version 76 means level 0, so neither the fetch nor the resume starts a flow, even
        // though the fake offers 77.
        fetched(controller.get(), "{\"versionCode\": 76, \"updateLevel\": 0}")
        controller.pause().resume()
        idle()
        assertTrue(fake.started.isEmpty())
    }

    @Test
    fun pushMessageShowsANotificationThatOpensTheSplashScreen() {
        val service = Robolectric.buildService(PushManager::class.java).create().get()
        // gcm.n.e set to 1 marks the bundle as a notification message, whose title and body are
        // read from the gcm.n.title and gcm.n.body keys.
        val payload = Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "New wallpapers")
            putString("gcm.n.body", "Ten new skies")
        }
        service.onMessageReceived(RemoteMessage(payload))
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() also checks that exactly one notification was posted.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("New wallpapers", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Ten new skies", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("New Information for all users", notification.channelId)
        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, opened.component!!.className)
        // The tap opens the splash screen as a new task, clearing any existing task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, opened.flags)

        // A message with no notification part still leaves exactly one notification, whose title
        // is empty or absent.
        service.onMessageReceived(RemoteMessage(Bundle()))
        val plain = shadowOf(manager).allNotifications.single()
        assertEquals("", plain.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() ?: "")
    }
}
