/*
 * Robolectric tests of the TopLevel activity: its state at start, the drawer and options-menu
 * navigation, the Settings page writing its fields into the shared debug settings, reset, the Info
 * page, back-stack handling, and the single-page path a user clicks through. Every test launches a
 * fresh activity, drives views through the helpers at the end of the file, and idles the main
 * looper so listeners and fragment transactions have run before anything is asserted.
 * IDebugSettings.debugSettings is process-wide and non-null once the activity has started.
 */
package tv.spotx.smartclientandroid.app.demo

import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.microsoft.appcenter.AppCenter
import de.galrovan.utils.log.Log
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.spotx.smartclientandroid.app.demo.pages.InfoFragment
import tv.spotx.smartclientandroid.app.demo.pages.SettingsPage
import tv.spotx.smartclientandroid.app.demo.pages.SxTestPage
import tv.spotx.smartclientandroid.app.demo.pages.instream.HorizontalInstreamPage
import tv.spotx.smartclientandroid.app.demo.pages.instream.HorizontalInstreamPageDeprecated
import tv.spotx.smartclientandroid.app.demo.pages.instream.HorizontalMidRollPage
import tv.spotx.smartclientandroid.app.demo.pages.instream.VerticalInstreamPage
import tv.spotx.smartclientandroid.app.demo.pages.instream.VerticalInstreamPageDeprecated
import tv.spotx.smartclientandroid.app.demo.pages.outstream.ScrollPage
import tv.spotx.smartclientandroid.app.demo.pages.outstream.SinglePage
import tv.spotx.smartclientandroid.app.demo.pages.outstream.VerticalAdPage
import tv.spotx.smartclientandroid.lib.dto.SxConnectionType
import tv.spotx.smartclientandroid.lib.dto.SxDeviceType
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings
import tv.spotx.smartclientandroid.lib.utils.LogCache
import tv.spotx.smartclientandroid.lib.utils.blockApplyOverrideConfiguration

@RunWith(RobolectricTestRunner::class)
class TopLevelTest {

    /** Spinners report a selection after layout, as on Android, not at once on every setSelection. */
    @Before
    fun realSpinners() {
        // Set before any activity is built, so every spinner inflated in the test already uses the
        // real selection behaviour.
        System.setProperty(REAL_SPINNERS, "true")
    }

    @After
    fun restore() {
        // Both values are process-wide and would leak into later tests; the override flag is
        // switched on by start().
        System.clearProperty(REAL_SPINNERS)
        blockApplyOverrideConfiguration = false
    }

    @Test
    fun start() {
        val a = launchTopLevel()
        assertEquals(a.getString(R.string.action_demo), a.barTitle)
        assertEquals("Open navigation drawer", a.toolbar.navigationContentDescription)
        assertNull(a.page)
        val s = IDebugSettings.debugSettings!!
        val defaults = listOf(
            R.string.ad_tag_5sec, R.string.default_opener_url, R.string.default_closer_url, R.string.default_bumper_url, R.string.bunny_mid
        )
        // Each stored value is compared through toString, so the list of resource strings can be
        // compared item by item.
        assertEquals(defaults.map { a.getString(it) }, listOf(s.adTag, s.opener, s.closer, s.bumper, s.contentVideo).map { it.toString() })
        // nanoTime makes the line unique, so a message left by an earlier test cannot match;
        // endsWith is used because each formatted message carries a prefix before the text.
        val line = "start ${System.nanoTime()}"
        Log.e(line)
        assertTrue(LogCache.messagesFormatted.any { it.endsWith(line) })
        assertTrue(AppCenter.isConfigured())
        // With the flag on, a font scale of 3 requested through applyOverrideConfiguration is not
        // applied, so the scale stays at 1.
        blockApplyOverrideConfiguration = true
        a.applyOverrideConfiguration(Configuration(a.resources.configuration).apply { fontScale = 3f })
        assertEquals(1f, a.resources.configuration.fontScale)
    }

    @Test
    fun drawerEntriesOpenTheirPages() {
        val a = launchTopLevel()
        val pages = mapOf(
            R.id.nav_instream to HorizontalInstreamPage::class,
            R.id.nav_instream_with_decorators to HorizontalInstreamPageDeprecated::class,
            R.id.nav_single_with_ui to SinglePage::class,
            R.id.nav_scrolling_pane_v2 to ScrollPage::class,
            R.id.nav_sx_video_test to SxTestPage::class,
            R.id.nav_scrolling_pane_with_ui to VerticalAdPage::class,
            R.id.nav_vertical_instream to VerticalInstreamPage::class,
            R.id.nav_vertical_instream_with_ui to VerticalInstreamPageDeprecated::class,
            R.id.nav_mid_roll_test to HorizontalMidRollPage::class
        )
        // mapOf keeps insertion order, so this also checks that the drawer lists exactly these
        // entries in this order.
        assertEquals(a.findViewById<NavigationView>(R.id.nav_view).menu.ids(), pages.keys.toList())
        pages.forEach { (id, page) ->
            a.pickDrawerEntry(id)
            // The drawer's slide only finishes under settleDrawer, so the closed state is checked
            // after it.
            a.settleDrawer()
            assertEquals(page, a.page!!::class)
            assertFalse(a.drawer.isDrawerOpen(GravityCompat.START))
        }
        val last = a.page
        // The Info item is handled and reported as consumed, yet the page picked last from the
        // drawer stays in place.
        assertTrue(a.onNavigationItemSelected(a.toolbar.menu.findItem(R.id.action_info)))
        idleMainLooper()
        assertSame(last, a.page)
    }

    @Test
    fun settingsStoresEditsAndBackRestoresTheBar() {
        val a = launchTopLevel()
        val s = IDebugSettings.debugSettings!!
        a.pickMenuEntry(R.id.action_settings)
        assertTrue(a.page is SettingsPage)
        assertEquals("Settings", a.barTitle)
        // While Settings shows, the drawer is locked closed and the toolbar offers only the reset
        // entry.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, a.drawer.getDrawerLockMode(GravityCompat.START))
        assertEquals(listOf(R.id.action_reset_settings), a.toolbar.menu.ids())
        a.type(R.id.customAdTitle, "Title")
        // Some inputs are deliberately not valid values: a blank advertiser id, the skip offset
        // "5s", an empty height and an empty opener all end up stored as null, as the typed list
        // below shows.
        a.type(R.id.customAdvertiserId, " ")
        a.type(R.id.adSkipOffset, "5s")
        a.type(R.id.customDisplayWidth, "640")
        a.type(R.id.customDisplayHeight, "")
        a.type(R.id.customDesiredBitrate, "800")
        a.type(R.id.customDesiredMimetypes, "video/mp4,video/webm")
        a.type(R.id.settingsOpenerEditText, "")
        a.type(R.id.settingsCloserEditText, "https://c")
        a.findViewById<Switch>(R.id.settingsSeparationForOutstream).performClick()
        a.findViewById<Switch>(R.id.useCoreAsProgressSourceSwitch).performClick()
        // Device type and reachability are picked at 1 + ordinal because position 0 is the entry
        // that stores null.
        a.pick(R.id.customDeviceType, 1 + SxDeviceType.TABLET.ordinal)
        a.pick(R.id.customNetworkReachability, 1 + SxConnectionType.ETHERNET.ordinal)
        a.pick(R.id.contentVideoSpinner, 2)
        // A lambda, so each call reads the settings again after they have been changed.
        val stored = {
            with(s) {
                listOf(
                    adTitle, advertiserId, skipOffset, displayWidth, displayHeight, desiredBitrate, desiredMimeTypes, opener, closer.toString(),
                    separationForOutstream, useCoreAsProgressSource, deviceType, networkReachability, contentVideo.toString()
                )
            }
        }
        // The mime types text is split at the comma into a list, the numbers are stored as Ints,
        // and both clicked switches read true.
        val typed = listOf(
            "Title", null, null, 640, null, 800, listOf("video/mp4", "video/webm"), null,
            "https://c", true, true, SxDeviceType.TABLET, SxConnectionType.ETHERNET, "https://example.com/video/vertical.mp4"
        )
        assertEquals(typed, stored())
        // The title and closer are cleared behind the page's back; leaving through up must write
        // the values still on screen back into the settings.
        s.adTitle = null
        s.closer = null
        a.up()
        assertEquals(typed, stored())
        assertNull(a.page)
        assertEquals(a.getString(R.string.action_demo), a.barTitle)
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, a.drawer.getDrawerLockMode(GravityCompat.START))
        // Back on the start screen, the drawer is unlocked and the toolbar menu holds Settings and
        // Info again.
        assertEquals(listOf(R.id.action_settings, R.id.action_info), a.toolbar.menu.ids())
    }

    /** A preset picked after typing a custom tag twice is still taken. */
    @Test
    fun settingsAdTagPresetsAndCustomTextAndNoChangeDevice() {
        val a = launchTopLevel()
        val s = IDebugSettings.debugSettings!!
        s.deviceType = SxDeviceType.TV
        a.pickMenuEntry(R.id.action_settings)
        val presets = a.resources.getStringArray(R.array.settings_ad_tags_entries)
        val field = a.findViewById<EditText>(R.id.customAdTagUrl)
        val spinner = a.findViewById<Spinner>(R.id.customAdTagsSpinner)
        // Picking a preset copies its text into the field and into adTag.
        a.pick(R.id.customAdTagsSpinner, 3)
        assertEquals(presets[3], field.text.toString())
        assertEquals(presets[3], s.adTag.toString())
        a.type(R.id.customAdTagUrl, "https://custom/a")
        a.type(R.id.customAdTagUrl, "https://custom/ab")
        // Typing into the field moves the preset spinner to position 0, the custom entry.
        assertEquals(0, spinner.selectedItemPosition)
        assertEquals("https://custom/ab", field.text.toString())
        assertEquals("https://custom/ab", s.adTag.toString())
        a.pick(R.id.customAdTagsSpinner, 2)
        assertEquals(presets[2], field.text.toString())
        assertEquals(presets[2], s.adTag.toString())
        // The device spinner opens on the stored TV value, and picking position 0 then stores
        // null.
        assertEquals(SxDeviceType.TV.toString(), a.findViewById<Spinner>(R.id.customDeviceType).selectedItem)
        a.pick(R.id.customDeviceType, 0)
        assertNull(s.deviceType)
    }

    @Test
    fun resetRestoresTheDefaults() {
        val a = launchTopLevel()
        val s = IDebugSettings.debugSettings!!
        a.pickMenuEntry(R.id.action_settings)
        a.type(R.id.customAdTagUrl, "https://custom")
        a.type(R.id.customAdTitle, "Title")
        a.type(R.id.settingsOpenerEditText, "https://o")
        a.findViewById<Switch>(R.id.settingsSeparationForOutstream).performClick()
        a.pickMenuEntry(R.id.action_reset_settings)
        // The reset title is the empty string, and a null adTitle is read as "" below for the same
        // reason.
        val defaults = listOf(a.getString(R.string.ad_tag_5sec), "", a.getString(R.string.default_opener_url))
        assertEquals(defaults, a.texts(R.id.customAdTagUrl, R.id.customAdTitle, R.id.settingsOpenerEditText))
        assertFalse(a.findViewById<Switch>(R.id.settingsSeparationForOutstream).isChecked)
        assertEquals(defaults + "false", listOf(s.adTag, s.adTitle ?: "", s.opener, s.separationForOutstream).map { it.toString() })
    }

    /** The first quoted value after serviceVersion in the one-line script. */
    @Test
    fun infoShowsVersions() {
        val a = launchTopLevel()
        a.pickMenuEntry(R.id.action_info)
        assertTrue(a.page is InfoFragment)
        val shown = a.texts(R.id.appVersionNumText, R.id.sdkNumText, R.id.javascriptNumText)
        // The app and SDK numbers both equal VERSION_NAME from BuildConfig.
        assertEquals(listOf("2.1.20-dev-2", "2.1.20-dev-2", "0.0.0-stand-in"), shown)
    }

    /** Back shows the bar's title from before Settings or Info. */
    @Test
    fun backRestoresTheTitleShownBefore() {
        val a = launchTopLevel()
        a.pickMenuEntry(R.id.action_settings)
        a.onBackPressed()
        idleMainLooper()
        assertEquals(a.getString(R.string.action_demo), a.barTitle)
        a.pickDrawerEntry(R.id.nav_single_with_ui)
        assertEquals("Single Page", a.barTitle)
        a.pickMenuEntry(R.id.action_info)
        // While Info shows, the bar reads "Settings"; back must still restore "Single Page".
        assertEquals("Settings", a.barTitle)
        a.onBackPressed()
        idleMainLooper()
        assertTrue(a.page is SinglePage)
        assertEquals("Single Page", a.barTitle)
    }

    /** A second tap on the stale Settings entry while Settings shows. */
    @Test
    fun settingsTwicePushesOneEntry() {
        val a = launchTopLevel()
        val item = a.toolbar.menu.findItem(R.id.action_settings)
        repeat(2) {
            // The same MenuItem object is reused for the second tap; only one back-stack entry may
            // result, so a single back returns to no page.
            a.onOptionsItemSelected(item)
            idleMainLooper()
        }
        assertEquals(1, a.supportFragmentManager.backStackEntryCount)
        a.onBackPressed()
        idleMainLooper()
        assertNull(a.page)
        assertEquals(a.getString(R.string.action_demo), a.barTitle)
    }

    @Test
    fun singlePageTestPath() {
        val a = launchTopLevel()
        val screen = a.window.decorView
        // The navigation button is found by its content description and clicked as a user would.
        screen.find("Open navigation drawer", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).single().performClick()
        a.settleDrawer()
        // The matching text view is not itself clickable, so its parents are walked up to the
        // first clickable one, the drawer row.
        generateSequence(screen.find("Single Page").single()) { it.parent as? View }.first { it.isClickable }.performClick()
        a.settleDrawer()
        assertTrue(a.page is SinglePage)
        // The label is also the assertion message, so a failure names the missing label.
        listOf("Exo: ", "Core: ").forEach { label ->
            assertTrue(label, screen.find(label).any { it.isShown && (it as TextView).text.startsWith(label) })
        }
        // The id is resolved by name at run time; getIdentifier returns 0 when no such id exists.
        val exoState = a.resources.getIdentifier("tv.spotx.smartclientandroid.app.demo:id/exo_state", null, null)
        assertTrue(a.findViewById<View>(exoState).isShown)
    }

    private companion object {
        const val REAL_SPINNERS = "robolectric.useRealSpinnerSelection"
    }
}

private val TopLevel.toolbar get() = findViewById<Toolbar>(R.id.toolbar)
private val TopLevel.drawer get() = findViewById<DrawerLayout>(R.id.drawer_layout)
/**
 * A missing action bar or title turns into the text "null" rather than null.
 */
private val TopLevel.barTitle get() = supportActionBar?.title.toString()
/**
 * Item ids are returned in menu order, which the tests compare as lists.
 */
private fun android.view.Menu.ids() = (0 until size()).map { getItem(it).itemId }
private fun TopLevel.texts(vararg ids: Int) = ids.map { findViewById<TextView>(it).text.toString() }

/**
 * The toolbar's single ImageButton is taken as the up button; single throws when there is none or
 * more than one.
 */
private fun TopLevel.up() {
    (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is ImageButton }.performClick()
    idleMainLooper()
}

private fun TopLevel.type(id: Int, text: String) {
    // setText triggers the field's text watchers, and the idle lets any work they post complete.
    findViewById<EditText>(id).setText(text)
    idleMainLooper()
}

private fun TopLevel.pick(id: Int, position: Int) {
    // With real spinner selection the callback comes after layout, which the idle lets happen.
    findViewById<Spinner>(id).setSelection(position)
    idleMainLooper()
}

/** Runs the drawer's slide to its end, which nothing draws here. */
private fun TopLevel.settleDrawer() = repeat(30) {
    // Thirty steps of 20 ms give 600 ms of looper time, and each computeScroll moves the slide on
    // one step, since no frame is drawn to do it.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    drawer.computeScroll()
}

/**
 * Returns a new list of every view findViewsWithText matches under the given flags, text by
 * default or content description when asked.
 */
private fun View.find(text: String, flags: Int = View.FIND_VIEWS_WITH_TEXT) =
    ArrayList<View>().also { findViewsWithText(it, text, flags) }
