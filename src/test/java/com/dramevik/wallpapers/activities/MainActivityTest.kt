/*
 * Robolectric tests that drive MainActivity through its navigation drawer, back handling, rating
 * prompt, notification links and recreation, then check fragments, started intents and view
 * visibility. Each test builds a fresh activity with start(), after setUp has installed the
 * manifest's content providers. select calls the activity's listener directly, while tap clicks
 * the real drawer row so NavigationView's own checking runs too. Both idle the main looper
 * afterwards. next reads started intents one at a time. handle makes chosen URIs resolvable, which
 * matters once checkActivities(true) is on. Rating state lives in the application's shared
 * preferences, so starts within one test build on each other.
 */
package com.dramevik.wallpapers.activities

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.dramevik.wallpapers.R
import com.dramevik.wallpapers.activities.splash.SplashActivity
import com.dramevik.wallpapers.awaitList
import com.dramevik.wallpapers.installProviders
import com.google.android.material.navigation.NavigationView
import com.wallpapers.common.fragments.FavoriteFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * A getter, so each use reads the application Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test, so that content provider queries resolve in each test's fresh
     * application.
     */
    @Before
    fun setUp() = installProviders()

    /**
     * setup() drives the activity through create, start, resume and visible. A null intent lets
     * Robolectric build its default launch intent.
     */
    private fun start(intent: Intent? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    /**
     * Skips the drawer view and calls the activity's handler directly, then runs queued
     * main-looper work such as fragment transactions. Returns whether the activity handled the
     * item.
     */
    private fun MainActivity.select(id: Int): Boolean {
        val item: MenuItem = findViewById<NavigationView>(R.id.navigation_view).menu.findItem(id)
        val handled = onNavigationItemSelected(item)
        shadowOf(Looper.getMainLooper()).idle()
        return handled
    }

    /** Taps the drawer row as a user would, so NavigationView also applies its own checking. */
    private fun MainActivity.tap(id: Int) {
        // Opens without animation, so the row views can be searched at once.
        findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        shadowOf(Looper.getMainLooper()).idle()
        val rows = ArrayList<View>()
        // Collects the views showing the item's title. single() fails the test unless exactly one
        // matches. The click goes to that view's parent, the row itself.
        findViewById<NavigationView>(R.id.navigation_view).findViewsWithText(rows, getString(id), View.FIND_VIEWS_WITH_TEXT)
        (rows.single().parent as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Removes and returns the oldest started intent not yet read, or null. Because each call
     * consumes one, repeated actions are checked with repeated calls.
     */
    private fun MainActivity.next(): Intent? = shadowOf(this).nextStartedActivity

    /** Lets the drawer's slide animation run to its end, as the frames of a device would. */
    private fun DrawerLayout.settledOpen(): Boolean {
        // Advances the looper clock by one second so pending frames run. computeScroll lets the
        // drawer finish settling, and the last idle delivers the resulting state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        computeScroll()
        shadowOf(Looper.getMainLooper()).idle()
        return isDrawerOpen(GravityCompat.START)
    }

    /**
     * Resolves a VIEW intent for exactly this URI to a dummy activity. With checkActivities(true),
     * starting any URI not registered here throws instead.
     */
    private fun handle(uri: String) {
        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "viewer"; name = "Viewer" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info)
    }

    @Test
    fun exploreAndFavoritesShowTheirListsAndActOnlyWhenNotChecked() {
        val main = start().get()
        // The explore fragment added at start-up, kept to check later that returning to explore
        // reuses this same instance.
        val explore = main.supportFragmentManager.findFragmentByTag("collapsing_toolbar")!!
        assertNotNull(main.findViewById<Toolbar>(R.id.toolbar).navigationIcon)

        main.select(R.id.drawer_favorite)
        val favorite = main.supportFragmentManager.findFragmentByTag("favorite")
        assertTrue(favorite is FavoriteFragment)
        // The list is filled by a background query, so awaitList polls the looper for up to ten
        // seconds. Exactly two rows are expected.
        assertEquals(2, awaitList(main.findViewById<ListView>(R.id.wallpaper_list)).adapter.count)
        // Choosing the already checked item again must not replace the fragment: the same instance
        // stays under its tag.
        main.select(R.id.drawer_favorite)
        assertSame(favorite, main.supportFragmentManager.findFragmentByTag("favorite"))

        main.select(R.id.drawer_explore)
        assertSame(explore, main.supportFragmentManager.findFragmentByTag("collapsing_toolbar"))
        // An id that is not in the drawer menu is reported as unhandled.
        assertFalse(main.onNavigationItemSelected(RoboMenuItem(0)))
    }

    @Test
    fun rateOpensTheStoreOrFallsBackToTheWebPage() {
        // From here on, an intent that no activity resolves makes the start throw, so each case
        // depends on which URIs handle() has registered.
        shadowOf(app).checkActivities(true)
        // At first only the web URL resolves, so rate has to fall back to it.
        handle("http://play.google.com/store/apps/details?id=com.dramevik.wallpapers")
        val main = start().get()
        main.select(R.id.drawer_rate)
        assertEquals("http://play.google.com/store/apps/details?id=com.dramevik.wallpapers", main.next()!!.dataString)

        // Once the market URI also resolves, it is chosen over the web page.
        handle("market://details?id=com.dramevik.wallpapers")
        val other = start().get()
        other.tap(R.string.rate)
        assertEquals("market://details?id=com.dramevik.wallpapers", other.next()!!.dataString)
        other.tap(R.string.rate)
        assertEquals("market://details?id=com.dramevik.wallpapers", other.next()!!.dataString)
        // Tapping rate twice started the store twice, and the check mark stayed on explore despite
        // NavigationView's own checking.
        assertTrue(other.findViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.drawer_explore).isChecked)
    }

    @Test
    fun shareMoreAndSettingsStartTheirIntentsAndCloseTheDrawer() {
        val main = start().get()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Opened without animation, so that the closing done by share can be checked.
        drawer.openDrawer(GravityCompat.START, false)

        main.select(R.id.drawer_share)
        // Share must close the drawer. settledOpen first runs the close animation to its end.
        assertFalse(drawer.settledOpen())
        // Share is wrapped in a chooser whose inner intent carries the share string, a newline,
        // then the store's https link.
        val chooser = main.next()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", share.type)
        assertEquals(
            main.getString(R.string.share_text) + "\nhttps://play.google.com/store/apps/details?id=com.dramevik.wallpapers",
            share.getStringExtra(Intent.EXTRA_TEXT)
        )

        // More opens the URL held in the play_more_apps string.
        main.select(R.id.drawer_more)
        assertEquals(main.getString(R.string.play_more_apps), main.next()!!.dataString)

        // Each selection of settings starts ActivitySettings, so two selections leave two intents,
        // read in order below.
        main.select(R.id.drawer_settings)
        main.select(R.id.drawer_settings)
        assertEquals(ActivitySettings::class.java.name, main.next()!!.component!!.className)
        assertEquals(ActivitySettings::class.java.name, main.next()!!.component!!.className)
    }

    @Test
    fun backClosesTheDrawerThenShowsTheExitScreen() {
        val main = start().get()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        val exitScreen = main.findViewById<View>(R.id.incExitScreen)
        drawer.openDrawer(GravityCompat.START, false)
        // The first back press only closes the open drawer, and the exit screen stays hidden.
        main.onBackPressed()
        assertFalse(drawer.settledOpen())
        assertEquals(View.GONE, exitScreen.visibility)

        // With the drawer closed, back shows the exit screen with its native ad block visible.
        main.onBackPressed()
        assertEquals(View.VISIBLE, exitScreen.visibility)
        assertEquals(View.VISIBLE, exitScreen.findViewById<View>(R.id.incNativeAd).visibility)
        exitScreen.findViewById<View>(R.id.btnCancel).performClick()
        assertEquals(View.GONE, exitScreen.visibility)

        // The toolbar's home item also brings up the exit screen and is reported as handled.
        assertTrue(main.onOptionsItemSelected(RoboMenuItem(android.R.id.home)))
        assertEquals(View.VISIBLE, exitScreen.visibility)
        exitScreen.findViewById<View>(R.id.btnExit).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun exitScreenHidesTheAdBlockBeforeAnAdArrives() {
        // Only create() runs here, none of the later lifecycle steps that setup() drives. At that
        // point the ad block is expected to be hidden.
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        main.onBackPressed()
        val exitScreen = main.findViewById<View>(R.id.incExitScreen)
        assertEquals(View.VISIBLE, exitScreen.visibility)
        assertEquals(View.GONE, exitScreen.findViewById<View>(R.id.incNativeAd).visibility)
    }

    @Test
    fun ratingPromptShowsOnTheThirdStartAndStoresEachAnswer() {
        // Two starts show no dialog yet, since the start count kept in shared preferences carries
        // over from one activity to the next.
        start()
        start()
        assertNull(ShadowDialog.getLatestDialog())
        // Maps each button to the answer it should store: positive and negative both store never,
        // and neutral stores maybelater.
        val answers = mapOf(
            DialogInterface.BUTTON_POSITIVE to "never",
            DialogInterface.BUTTON_NEUTRAL to "maybelater",
            DialogInterface.BUTTON_NEGATIVE to "never"
        )
        for ((button, stored) in answers) {
            // Each round resets the stored state to type first with count 1, from which the next
            // start must show the prompt. commit() writes it before the start.
            app.getSharedPreferences("com.dramevik.wallpapers_rating_pref", 0).edit().putString("type", "first").putInt("count", 1).commit()
            val main = start().get()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            dialog.getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(stored, app.getSharedPreferences("com.dramevik.wallpapers_rating_pref", 0).getString("type", null))
            // Only the positive answer also opens the store's market URI.
            if (button == DialogInterface.BUTTON_POSITIVE) {
                assertEquals("market://details?id=com.dramevik.wallpapers", main.next()!!.dataString)
            }
        }
    }

    @Test
    fun notificationLinkOpensOnceAndOnlyForIdZeroAndARealLink() {
        // Returns the next started intent when it is a VIEW, otherwise null.
        fun ActivityController<MainActivity>.link() = get().next()?.takeIf { it.action == Intent.ACTION_VIEW }
        // Lets SplashActivity forward the notification extras, then starts MainActivity with the
        // intent the splash started, as a tap on a notification would.
        fun launch(nid: Long, link: String): ActivityController<MainActivity> {
            val extras = Intent().putExtra("nid", nid).putExtra("external_link", link)
            val splash = Robolectric.buildActivity(SplashActivity::class.java, extras).setup().get()
            return start(shadowOf(splash).nextStartedActivity)
        }
        val news = launch(0, "https://example.org/news")
        assertEquals("https://example.org/news", news.link()!!.dataString)
        // After recreation the link is not opened a second time.
        assertNull(news.recreate().link())
        // A link of no_url, an empty link and a nonzero nid each open nothing.
        assertNull(launch(0, "no_url").link())
        assertNull(launch(0, "").link())
        assertNull(launch(7, "https://example.org/news").link())
    }

    @Test
    fun restoredActivityRechecksTheDrawerItemAndSkipsStartUpWork() {
        val controller = start()
        controller.get().select(R.id.drawer_favorite)
        // recreate() saves instance state, destroys the activity and builds a new one from that
        // state.
        controller.recreate()
        val restored = controller.get()
        // The restored activity checks the favourite item again. Its update manager and update
        // info stay null, which shows the start-up work was skipped.
        assertTrue(restored.findViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.drawer_favorite).isChecked)
        assertNull(restored.appUpdateManager)
        assertNull(restored.updateInfo)
    }
}
