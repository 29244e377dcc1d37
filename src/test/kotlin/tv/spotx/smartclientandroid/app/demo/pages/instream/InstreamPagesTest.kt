/*
 * Drives the demo's instream pages under Robolectric. Each test opens a page through the drawer of
 * the launched top-level activity, then checks what the page handed to its sequencer and player.
 * The sequencer is read from the page's private field by reflection. Expected slot lists are built
 * with slots or settingsSlots from the same debug settings the tests change before opening a page.
 * Many steps run idleMainLooper afterwards, because dialogs, back navigation and listener work are
 * posted to the main looper and only show once it has run.
 */
package tv.spotx.smartclientandroid.app.demo.pages.instream

import android.app.AlertDialog
import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.SilenceMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import tv.spotx.smartclientandroid.app.demo.R
import tv.spotx.smartclientandroid.app.demo.idleMainLooper
import tv.spotx.smartclientandroid.app.demo.launchTopLevel
import tv.spotx.smartclientandroid.app.demo.page
import tv.spotx.smartclientandroid.app.demo.pages.PlaybackInfo
import tv.spotx.smartclientandroid.app.demo.pickDrawerEntry
import tv.spotx.smartclientandroid.app.demo.pickMenuEntry
import tv.spotx.smartclientandroid.app.demo.utils.toUri
import tv.spotx.smartclientandroid.lib.SxSequencer
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.dto.SxLayoutConfiguration.SxOrientation
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerPlaybackState.*
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerRelativePosition
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings

@RunWith(RobolectricTestRunner::class)
class InstreamPagesTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own
     * launchTopLevel result.
     */
    private val top = launchTopLevel()
    /**
     * Read anew on each access; the !! throws when IDebugSettings.debugSettings is null.
     */
    private val settings get() = IDebugSettings.debugSettings!!

    /**
     * T is reified, so the cast is checked here: asking for the wrong page type fails at once with
     * a ClassCastException.
     */
    private inline fun <reified T : Fragment> open(id: Int): T = top.run { pickDrawerEntry(id); page as T }

    private val Fragment.playerView get() = requireView().findViewById<PlayerView>(R.id.playerView)
    /**
     * The cast fails if the view holds no player or a player of another type.
     */
    private val Fragment.player get() = playerView.player as SimpleExoPlayer
    /**
     * Null when the player has no current media item; otherwise that item's URI as a string.
     */
    private val Fragment.videoUri get() = player.currentMediaItem?.playbackProperties?.uri?.toString()

    /** The sequencer is a private lateinit member of the page. */
    private val Fragment.sequencer: SxSequencer
        get() = generateSequence<Class<*>>(javaClass) { it.superclass }
            .firstNotNullOf { c -> c.declaredFields.firstOrNull { it.name.startsWith("sequencer") } }
            .apply { isAccessible = true }.get(this) as SxSequencer

    /**
     * Builds one slot per relative position in at, all with the same tag, opener, closer and
     * bumper. A null tag becomes the text "null" through the string template, while a null opener,
     * closer or bumper stays null. For example, slots(0.0, 0.5, ...) gives two slots, at 0.0 and
     * 0.5.
     */
    private fun slots(vararg at: Double, tag: Any?, opener: Any?, closer: Any?, bumper: Any?) = at.map {
        SxSequencerAdSlot("$tag", SxSequencerRelativePosition(it), opener?.toString(), closer?.toString(), bumper?.toString())
    }

    /**
     * Reads the settings when called, so it must follow any settings change the test makes.
     */
    private fun settingsSlots(vararg at: Double) = settings.run { slots(*at, tag = adTag, opener = opener, closer = closer, bumper = bumper) }

    @Test
    fun instreamPageHandsTheSequencerFourSlotsFromTheSettings() {
        // These are set before open, so the page built there sees them.
        settings.apply {
            adTag = "https://example.com/ads/custom".toUri(); contentVideo = "https://example.com/video/other.mp4".toUri()
            opener = "https://example.com/o".toUri(); closer = "https://example.com/c".toUri(); bumper = "https://example.com/b".toUri()
        }
        val page = open<HorizontalInstreamPage>(R.id.nav_instream)
        assertEquals("Instream", top.supportActionBar?.title)
        assertTrue(page.childFragmentManager.findFragmentById(R.id.cardInfoContainer) is PlaybackInfo)
        // Four slots at 0, 0.33, 0.66 and 1.0, each carrying the URIs set above.
        assertEquals(settingsSlots(0.0, 0.33, 0.66, 1.0), page.sequencer.adSlots)
        assertEquals(settings.contentVideo.toString(), page.videoUri)
    }

    @Test
    fun instreamPlayerFollowsResumeAndPauseAndTheSequencerGoesWithTheView() {
        val page = open<HorizontalInstreamPage>(R.id.nav_instream)
        // Kept before leaving the page, because reading page.sequencer later may give a different
        // sequencer.
        val sequencer = page.sequencer
        // setMaxLifecycle caps the page's state. STARTED takes it back through pause, and RESUMED
        // brings it through resume again. commitNow applies the change before the next assertion.
        fun cap(state: Lifecycle.State) = top.supportFragmentManager.beginTransaction().setMaxLifecycle(page, state).commitNow()
        assertTrue(page.player.playWhenReady)
        cap(Lifecycle.State.STARTED)
        assertFalse(page.player.playWhenReady)
        cap(Lifecycle.State.RESUMED)
        assertTrue(page.player.playWhenReady)
        assertTrue(sequencer.loaded)
        // Leaving for another page must release the sequencer; in the stub, loaded turns false
        // once its DI is unloaded.
        top.pickDrawerEntry(R.id.nav_mid_roll_test)
        assertFalse(sequencer.loaded)
    }

    @Test
    fun clickThroughDialogAnswersYesNoAndCancel() {
        open<HorizontalInstreamPage>(R.id.nav_instream)
        val answers = mutableListOf<Boolean>()
        // Each entry answers one dialog: positive, then negative, then cancel. These must come out
        // as true, false, false.
        listOf<(AlertDialog) -> Unit>(
            { it.getButton(DialogInterface.BUTTON_POSITIVE).performClick() },
            { it.getButton(DialogInterface.BUTTON_NEGATIVE).performClick() },
            { it.cancel() }
        ).forEach { answer ->
            val before = ShadowAlertDialog.getLatestAlertDialog()
            // The listener must accept the click-through by returning true, and it reports the
            // user's answer through the callback later.
            assertTrue(SxConfiguration.INSTREAM.clickThroughListener!! { answers += it })
            idleMainLooper()
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            // A showing dialog that differs from the one before proves that this round opened its
            // own dialog.
            assertTrue(dialog !== before && dialog.isShowing)
            answer(dialog)
            idleMainLooper()
        }
        assertEquals(listOf(true, false, false), answers)
        // A click-through still pending when the page goes shows no dialog.
        val last = ShadowAlertDialog.getLatestAlertDialog()
        // The navigation is only queued here. The click-through below reaches the page before the
        // pending transaction runs, and no new dialog may appear once it has run.
        top.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_single_with_ui, 0)
        SxConfiguration.INSTREAM.clickThroughListener!! { answers += it }
        top.supportFragmentManager.executePendingTransactions()
        idleMainLooper()
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog())
    }

    /** Back from Settings, the page's new view gets its own player and sequencer. */
    @Test
    fun instreamPageBackFromSettingsPlaysInItsNewView() {
        val page = open<HorizontalInstreamPage>(R.id.nav_instream)
        // The first sequencer, which opening Settings must release.
        val sequencer = page.sequencer
        top.pickMenuEntry(R.id.action_settings)
        assertFalse(sequencer.loaded)
        top.onBackPressed()
        idleMainLooper()
        // Read again through reflection, so this is the sequencer of the page's new view.
        assertTrue(page.sequencer.loaded)
        assertTrue(page.player.playWhenReady)
    }

    /** On the back stack the panel goes, and back again a click-through still asks. */
    @Test
    fun deprecatedPageBackFromSettingsStillAsksOnClickThrough() {
        val page = open<HorizontalInstreamPageDeprecated>(R.id.nav_instream_with_decorators)
        top.pickMenuEntry(R.id.action_settings)
        // While Settings is shown, the page's view is gone, so its child panel can no longer be
        // found.
        assertNull(page.childFragmentManager.findFragmentById(R.id.playbackInfoContainer))
        top.onBackPressed()
        idleMainLooper()
        val answers = mutableListOf<Boolean>()
        // The same listener must still work after the page's view is rebuilt.
        assertTrue(SxConfiguration.INSTREAM.clickThroughListener!! { answers += it })
        idleMainLooper()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMainLooper()
        assertEquals(listOf(true), answers)
    }

    @Test
    fun deprecatedPageIsTheSequencersPlayer() {
        // Only the content video comes from settings on this page; its slots use string resources,
        // as the expected list shows.
        settings.contentVideo = "https://example.com/video/other.mp4".toUri()
        val page = open<HorizontalInstreamPageDeprecated>(R.id.nav_instream_with_decorators)
        assertEquals("Instream (deprecated API)", top.supportActionBar?.title)
        assertTrue(page.childFragmentManager.findFragmentById(R.id.playbackInfoContainer) is PlaybackInfo)
        // Destructures the three warning strings in the same order as the resource list.
        val (format, network, runtime) = listOf(R.string.instream_intro_unsupported_format_warning,
            R.string.instream_intro_network_error_warning, R.string.instream_intro_runtime_error_warning).map { top.getString(it) }
        val expected = listOf(0.0, 0.33, 0.66, 1.0).map {
            SxSequencerAdSlot(top.getString(R.string.ad_tag_5sec), SxSequencerRelativePosition(it),
                unsupportedVideoFormatWarning = format, networkErrorWarning = network, runtimeErrorWarning = runtime)
        }
        assertEquals(expected, page.sequencer.adSlots)
        assertEquals("https://example.com/video/other.mp4", page.videoUri)
        // The stub sequencer starts at PAUSE, so BUFFERING shows the page has already reported its
        // player's state.
        assertEquals(BUFFERING, page.sequencer.latestPlaybackState)
    }

    /** The warning names the caller, not Log.wrapMessage. */
    @Test
    fun deprecatedPageResumesContentAfterAdsAndWarnsOnARepeatFromItsCallSite() {
        val page = open<HorizontalInstreamPageDeprecated>(R.id.nav_instream_with_decorators)
        // Content position before the ads; showContent must bring it back.
        page.player.seekTo(7000)
        runBlocking {
            page.showAd("https://example.com/ads/first.mp4")
            assertEquals("https://example.com/ads/first.mp4", page.videoUri)
            // A second ad straight after the first still leaves the content to resume at 7000.
            page.showAd("https://example.com/ads/second.mp4")
            page.showContent()
            assertEquals(settings.contentVideo.toString(), page.videoUri)
            assertEquals(7000L, page.currentVideoPosition)
            page.player.seekTo(9000)
            // Content is already showing here, so the position stays at 9000 and a warning is
            // logged, which is checked at the end.
            page.showContent()
            assertEquals(9000L, page.currentVideoPosition)
            page.sequenceFinished()
        }
        assertEquals(View.GONE, page.playerView.visibility)
        // .last throws if no warning was logged under that tag.
        val warning = ShadowLog.getLogsForTag("ScMobileSDKDemo").last { it.type == Log.WARN }.msg
        // The message must start with the class and method in brackets, with any suffix on the
        // method name and a number after the colon, followed by the warning text.
        assertTrue(warning, Regex("""\[HorizontalInstreamPageDeprecated\.showContent\S*:\d+] showContent called when already showing content""").matches(warning))
    }

    /** The player gets a 60 s silent source at 30 s, so the page reads a known position and duration. */
    @Test
    fun contentSeekBringsBackTheRemovedSlotsAfterThePositionOnce() {
        val page = open<HorizontalInstreamPageDeprecated>(R.id.nav_instream_with_decorators)
        page.player.apply {
            playWhenReady = false
            // SilenceMediaSource takes microseconds, so 60_000_000 is 60 s. seekTo takes
            // milliseconds, so 30_000 is the midpoint.
            setMediaSource(SilenceMediaSource(60_000_000))
            prepare()
            seekTo(30_000)
            // Runs the player's own playback looper so the prepare and the seek finish; the main
            // looper is idled next for what they post.
            shadowOf(playbackLooper).idle()
        }
        idleMainLooper()
        val all = page.sequencer.adSlots
        // At 60 s, the slots lie at 0, 19.8, 39.6 and 60 s. Of the second list, the slots at 0 and
        // 19.8 s are before the 30 s position and drop out, and the slot at 60 s is after it. The
        // result is therefore the first list plus all[3].
        val result = runBlocking { page.onContentVideoSought(listOf(all[2]), listOf(all[0], all[1], all[3])) }
        assertEquals(listOf(all[2], all[3]), result)
    }

    @Test
    fun deprecatedPageReportsItsPlayerToTheSequencer() {
        val page = open<HorizontalInstreamPageDeprecated>(R.id.nav_instream_with_decorators)
        // ENDED maps to END whatever playWhenReady is. READY maps to PLAY or PAUSE by
        // playWhenReady. BUFFERING and IDLE with playWhenReady true both map to BUFFERING.
        listOf(
            Triple(true, Player.STATE_ENDED, END), Triple(false, Player.STATE_ENDED, END), Triple(true, Player.STATE_READY, PLAY),
            Triple(true, Player.STATE_BUFFERING, BUFFERING), Triple(true, Player.STATE_IDLE, BUFFERING), Triple(false, Player.STATE_READY, PAUSE)
        ).forEach { (playWhenReady, state, expected) ->
            page.onPlayerStateChanged(playWhenReady, state)
            // The message names the failing case, for example "false/3".
            assertEquals("$playWhenReady/$state", expected, page.sequencer.latestPlaybackState)
        }
        page.mute = true
        assertEquals(0f, page.player.volume)
        // mute is read back from the player's volume, so a volume set straight on the player shows
        // through it.
        page.player.volume = 0.5f
        assertFalse(page.mute)
        page.mute = false
        assertEquals(1f, page.player.volume)
        page.onPlayerError(ExoPlaybackException.createForRemote("lost"))
        // A player error must reach the user as a toast with this text.
        assertEquals("Remote error: lost", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun verticalInstreamPageHasThreeSlotsAVerticalLayoutAndVideo() {
        val page = open<VerticalInstreamPage>(R.id.nav_vertical_instream)
        assertEquals("Vertical Instream", top.supportActionBar?.title)
        // Three slots at 0, 0.5 and 1.0, built from the settings.
        assertEquals(settingsSlots(0.0, 0.5, 1.0), page.sequencer.adSlots)
        // The orientation is read from the shared INSTREAM configuration, which opening this page
        // leaves vertical.
        assertEquals(SxOrientation.VERTICAL, SxConfiguration.INSTREAM.layoutConfiguration.orientation)
        assertEquals(top.getString(R.string.demo_video_vertical), page.videoUri)
    }

    @Test
    fun verticalDeprecatedPageHasThreeSlotsWithTheVerticalTagsLayoutAndVideo() {
        val page = open<VerticalInstreamPageDeprecated>(R.id.nav_vertical_instream_with_ui)
        assertEquals("Vertical Instream (deprecated API)", top.supportActionBar?.title)
        val expected = top.run {
            // Unlike the pages that use the settings, this page takes its tag, opener, closer and
            // bumper from string resources.
            slots(0.0, 0.5, 1.0, tag = getString(R.string.ad_tag_vertical), opener = getString(R.string.sx_opener_video_tag),
                closer = getString(R.string.sx_closer_video_tag), bumper = getString(R.string.sx_bumper_video_tag))
        }
        assertEquals(expected, page.sequencer.adSlots)
        assertEquals(SxOrientation.VERTICAL, SxConfiguration.INSTREAM.layoutConfiguration.orientation)
        // In the vertical layout, the player view fills its parent's height.
        assertEquals(MATCH_PARENT, page.playerView.layoutParams.height)
        assertEquals(top.getString(R.string.demo_video_vertical), page.videoUri)
    }

    @Test
    fun midRollPageHasOneSlotInTheMiddle() {
        // A single mid-roll slot at 0.5, built from the settings.
        assertEquals(settingsSlots(0.5), open<HorizontalMidRollPage>(R.id.nav_mid_roll_test).sequencer.adSlots)
    }
}
