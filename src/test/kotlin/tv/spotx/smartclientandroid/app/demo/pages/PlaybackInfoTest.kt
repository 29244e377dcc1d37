/*
 * Tests the PlaybackInfo panel under the outstream single page and the instream page. Values are
 * pushed into the Koin observables of the ad's DI with put, the main looper is idled, and then the
 * panel's texts, visibilities, background colours and log list are read. Timed colour changes are
 * checked by moving the looper clock with idleFor, and the log level spinner is checked against
 * LogCache.logLevel, which is shared by every test. Every test runs on a 411 by 891 dp screen.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.text.Html
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.C
import de.galrovan.utils.log.Log
import de.galrovan.utils.log.LogLevel
import de.galrovan.utils.observable.Observable
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tv.spotx.smartclientandroid.app.demo.R
import tv.spotx.smartclientandroid.app.demo.TopLevel
import tv.spotx.smartclientandroid.app.demo.idleMainLooper
import tv.spotx.smartclientandroid.app.demo.launchTopLevel
import tv.spotx.smartclientandroid.app.demo.open
import tv.spotx.smartclientandroid.app.demo.page
import tv.spotx.smartclientandroid.app.demo.text
import tv.spotx.smartclientandroid.lib.SxAdView
import tv.spotx.smartclientandroid.lib.di.IKoinDi
import tv.spotx.smartclientandroid.lib.di.KoinDiCounter
import tv.spotx.smartclientandroid.lib.dto.SxEventType
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamEvent
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamState
import tv.spotx.smartclientandroid.lib.smartcorefacade.SmartclipTrackerEvent
import tv.spotx.smartclientandroid.lib.utils.LogCache
import tv.spotx.smartclientandroid.lib.utils.TrackerRecorder

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PlaybackInfoTest {

    @After
    fun showAllLevels() {
        // Tests set LogCache.logLevel to ERROR or WARN; the level is put back to VERBOSE so later
        // tests see every line.
        LogCache.logLevel = LogLevel.VERBOSE
    }

    /**
     * Returns the page view together with the DI of the ad view it holds.
     */
    private fun TopLevel.openSinglePage(): Pair<View, IKoinDi> =
        open(R.id.nav_single_with_ui).let { it to it.findViewById<SxAdView>(R.id.advertisement).di }

    /**
     * The reified type picks Observable<T> from Koin, so it must match the registered type
     * exactly, which is why callers spell out types such as SxEventType?.
     */
    private inline fun <reified T> IKoinDi.put(qualifier: Qualifier, value: T) {
        getKoin().get<Observable<T>>(qualifier).value = value
        idleMainLooper()
    }

    private fun View.shown(vararg ids: Int) = ids.map { findViewById<View>(it).visibility == View.VISIBLE }

    /**
     * Works only while the background is a ColorDrawable; any other background makes the cast
     * throw.
     */
    private fun View.colour(id: Int) = (findViewById<View>(id).background as ColorDrawable).color

    private fun View.colourOf(res: Int) = ContextCompat.getColor(context, res)

    /**
     * Builds the expected counter line: the function returned by update is called at once, and its
     * callback fills line, which stays empty if the callback never runs.
     */
    private fun counterLine(): String {
        var line = ""
        KoinDiCounter.update { o, i -> line = "DI: outstream $o, instream $i" }()
        return line
    }

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Only rows the RecyclerView has laid out are read, in display order.
     */
    private fun View.logRows() = findViewById<RecyclerView>(R.id.logOutput).let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.message).text.toString() }
    }

    /**
     * Order: visibility, check-job state, sequencer state, sequencer event.
     */
    private val indicators = intArrayOf(R.id.visibility_indicator, R.id.check_job_state, R.id.sequencer_state, R.id.sequencer_event)

    @Test
    fun outstreamPanelShowsVisibilityTrackingAndSkipsTimeUpdates() {
        val (view, di) = launchTopLevel().openSinglePage()
        // Outstream shows only the visibility indicator of the four.
        assertEquals(listOf(true, false, false, false), view.shown(*indicators))
        assertEquals("V: VISIBLE", view.text(R.id.visibility_indicator))
        assertEquals(counterLine(), view.text(R.id.debug_di_output))
        di.put<SxEventType?>(TypeQualifier(SxEventType::class), SxEventType.PLAY)
        // TIME_UPDATE arrives after PLAY, yet the text still shows PLAY because time updates are
        // skipped.
        di.put<SxEventType?>(TypeQualifier(SxEventType::class), SxEventType.TIME_UPDATE)
        assertEquals("To core: PLAY", view.text(R.id.latest_event_to_core))
        val tracker = di.getKoin().get<TrackerRecorder>().tagObservable
        tracker.value = SmartclipTrackerEvent("impression")
        idleMainLooper()
        assertEquals("Tracker: impression", view.text(R.id.tracker_event))
        assertEquals("Tracking event impression", ShadowToast.getTextOfLatestToast())
        // A null tracker value leaves the last tracker text in place.
        tracker.value = null
        idleMainLooper()
        assertEquals("Tracker: impression", view.text(R.id.tracker_event))
    }

    @Test
    fun instreamPanelShowsSequencerStateAndKeepsTheLastEvent() {
        val page = launchTopLevel().apply { open(R.id.nav_instream) }.page!!
        val info = page.childFragmentManager.findFragmentById(R.id.cardInfoContainer) as PlaybackInfo
        // The panel's private di field is read by reflection to reach the instream DI.
        val di = PlaybackInfo::class.java.getDeclaredField("di").apply { isAccessible = true }.get(info) as IKoinDi
        val view = info.requireView()
        // Instream hides the visibility indicator and shows the other three.
        assertEquals(listOf(false, true, true, true), view.shown(*indicators))
        listOf("Playing", "Paused").forEach { name ->
            di.put<InstreamState>(TypeQualifier(InstreamState::class), object : InstreamState() {
                override fun toString() = name
            })
        }
        // The state line shows the previous state, an arrow and the current one.
        assertEquals("Sequencer: Playing -> Paused", view.text(R.id.sequencer_state))
        di.put<InstreamEvent?>(TypeQualifier(InstreamEvent::class), object : InstreamEvent() {
            override fun toString() = "AdStarted"
        })
        // A null event leaves the last event text in place.
        di.put<InstreamEvent?>(TypeQualifier(InstreamEvent::class), null)
        assertEquals("Sequencer event: AdStarted", view.text(R.id.sequencer_event))
    }

    @Test
    fun diCounterLineFollowsEveryLoadedDi() {
        val (view, _) = launchTopLevel().openSinglePage()
        val before = view.text(R.id.debug_di_output)
        // A second activity loading another DI changes the line in the first panel too.
        launchTopLevel().openSinglePage()
        assertEquals(counterLine(), view.text(R.id.debug_di_output))
        assertNotEquals(before, view.text(R.id.debug_di_output))
    }

    @Test
    fun releasedPanelIgnoresLaterValues() {
        val activity = launchTopLevel()
        val (view, di) = activity.openSinglePage()
        val position = di.getKoin().get<Observable<Long>>(named("position"))
        val times = view.findViewById<TextView>(R.id.exo_times)
        // Opening another page releases the first panel, so the later position leaves its text at
        // "Exo: -".
        activity.open(R.id.nav_scrolling_pane_with_ui)
        position.value = 42000
        idleMainLooper()
        assertEquals("Exo: -", times.text.toString())
    }

    @Test
    fun jobStateColourReturnsToPrimaryAfterItsDurationUnlessZero() {
        val (view, di) = launchTopLevel().openSinglePage()
        val finished = view.colourOf(R.color.background_job_state_finished)
        // A counter of 1 shows as "T: 1"; the finished colour still shows after 2900 ms and is
        // back to primary after 3100 ms, while the visibility indicator keeps the finished colour.
        di.put(named("TimeUpdateCounter"), 1)
        assertEquals("T: 1", view.text(R.id.time_update_send))
        idleFor(2900)
        assertEquals(finished, view.colour(R.id.time_update_send))
        idleFor(200)
        assertEquals(view.colourOf(R.color.colorPrimary), view.colour(R.id.time_update_send))
        assertEquals(finished, view.colour(R.id.visibility_indicator))
    }

    @Test
    fun playbackTimesShowNegativePositionAsZeroAndUnknownDurationAsMinusOne() {
        val (view, di) = launchTopLevel().openSinglePage()
        // An unset duration is shown as -1.0 and a negative position as 0.0.
        di.put(named("duration"), C.TIME_UNSET)
        di.put(named("position"), -500L)
        assertEquals("Exo: 0.0 / -1.0", view.text(R.id.exo_times))
    }

    @Test
    fun logOutputShowsNewLinesFirstAndSetsTheLevel() {
        val activity = launchTopLevel()
        val view = activity.open(R.id.nav_instream)
        Log.w("log output line")
        idleMainLooper()
        // The newest line is at the top of the list.
        assertTrue(view.logRows().first().endsWith("log output line"))
        // Spinner positions follow LogLevel ordinals.
        view.findViewById<Spinner>(R.id.spinner).setSelection(LogLevel.ERROR.ordinal)
        idleMainLooper()
        assertEquals(LogLevel.ERROR, LogCache.logLevel)
        // A level picked as the view goes is dropped, and the view made again sets levels.
        view.findViewById<Spinner>(R.id.spinner).run { onItemSelectedListener!!.onItemSelected(this, null, LogLevel.WARN.ordinal, 0) }
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_settings, 0)
        activity.supportFragmentManager.executePendingTransactions()
        idleMainLooper()
        assertEquals(LogLevel.ERROR, LogCache.logLevel)
        activity.onBackPressed()
        idleMainLooper()
        // The spinner rebuilt after back sets the level again.
        activity.findViewById<Spinner>(R.id.spinner).setSelection(LogLevel.WARN.ordinal)
        idleMainLooper()
        assertEquals(LogLevel.WARN, LogCache.logLevel)
    }

    /** The list starts newest first, before any update reverses it. */
    @Test
    fun logOutputStartsNewestFirst() {
        val activity = launchTopLevel()
        Log.i("an older line")
        val view = activity.open(R.id.nav_instream)
        // The newest cached line, turned into plain text, must be the first row.
        val newest = Html.fromHtml(LogCache.messagesFormatted.last(), Html.FROM_HTML_MODE_COMPACT).toString()
        assertEquals(newest, view.logRows().first())
    }
}
