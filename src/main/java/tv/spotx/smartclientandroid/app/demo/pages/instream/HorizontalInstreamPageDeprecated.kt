/*
 * Plays a content video in ExoPlayer and hands its ad breaks to SxSequencer through the
 * SxInstreamPlayerDelegate callbacks. onViewCreated builds the player first and the sequencer
 * second, giving the sequencer four ad slots at relative positions. The sequencer then calls
 * showAd and showContent, which swap the one player between ad URLs and the content video and save
 * and restore the content position in between. Player state changes and errors flow back into the
 * sequencer. Lifecycle callbacks toggle playWhenReady on the sequencer, and teardown cancels
 * pending dialogs before releasing the player and the sequencer.
 */
package tv.spotx.smartclientandroid.app.demo.pages.instream

import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.coroutines.scope.MainCoroutineScope

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren

import tv.spotx.smartclientandroid.app.demo.R
import tv.spotx.smartclientandroid.app.demo.pages.PlaybackInfo
import tv.spotx.smartclientandroid.app.demo.utils.Log
import tv.spotx.smartclientandroid.app.demo.utils.toGone
import tv.spotx.smartclientandroid.app.demo.utils.toUri
import tv.spotx.smartclientandroid.lib.SxSequencer
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerPlaybackState
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerRelativePosition
import tv.spotx.smartclientandroid.lib.instream.SxInstreamPlayerDelegate
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings

/**
 * The fragment is its own CoroutineScope on the main dispatcher, while the click-through dialogs
 * run in the separate mainScope.
 */
@Deprecated(message = "Can be removed when SxInstreamPlayerDelegate is removed from the lib.")
open class HorizontalInstreamPageDeprecated : Fragment(), SxInstreamPlayerDelegate, Player.EventListener, CoroutineScope {

    private val mainScope = MainCoroutineScope()
    /**
     * This context has no Job, so only mainScope has coroutines that teardown can cancel.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    /**
     * onResume, onPause, onDestroyView and the player callbacks all read this, so it must be
     * assigned in onViewCreated before any of them runs.
     */
    private lateinit var sequencer: SxSequencer

    /**
     * This is true while the content is loaded in the player and false while an ad is; showAd and
     * showContent check it before saving a position or acting on a repeated call.
     */
    private var isShowingContent: Boolean = false

    /**
     * These hold the content position and window saved when an ad replaced the content. Both stay
     * null until the first ad interrupts the content.
     */
    private var lastContentVideoPosition: Long? = null
    private var lastContentVideoWindowIndex: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.page_fragment_horizontal_instream_deprecated, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.apply {
            setTitle(getString(R.string.instream_horizontal_page_title_deprecated))
        }

        // This must run first, because it creates exoPlayer and dataSourceFactory, which
        // prepareVideoPlayback needs as soon as the sequencer asks for an ad or the content.
        initVideoPlayer()
        requireView().findViewById<PlayerView>(R.id.playerView)?.let { initSequencer(it) }
    }

    override fun onResume() {
        super.onResume()
        // Playback is switched through the sequencer, not directly on the player.
        sequencer.playWhenReady = true
    }

    override fun onPause() {
        sequencer.playWhenReady = false
        super.onPause()
    }

    override fun onDestroyView() {
        // Remove the playback info fragment from its container. The page is stopped by now, so
        // the commit allows state loss.

        childFragmentManager.findFragmentById(R.id.playbackInfoContainer)?.let {
            childFragmentManager.beginTransaction()
                .remove(it)
                .commitAllowingStateLoss()
        }

        // The scope's running coroutines are cancelled before the player and sequencer are
        // released, so no click-through dialog can be opened after teardown. The scope itself
        // stays usable for the view made again after the back stack, and ends in onDestroy.
        mainScope.coroutineContext.cancelChildren()
        exoPlayer?.release()
        sequencer.release()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The whole scope ends only here, after any view has been destroyed.
        mainScope.cancel()
        super.onDestroy()
    }

    protected open fun initSequencer(playerView: PlayerView) {

        // The sequencer draws into the PlayerView's own video surface and overlay, so content, ads
        // and overlay share one view.
        sequencer = SxSequencer(
            delegate = this,
            surfaceView = playerView.videoSurfaceView!!,
            overlay = playerView.overlayFrameLayout!!,
            adSlots = createAdSlots(),
            configuration = configuration
        )

        // The PlaybackInfo child gets the same sequencer instance, and onDestroyView removes it
        // again.
        childFragmentManager.beginTransaction()
            .replace(R.id.playbackInfoContainer, PlaybackInfo.newInstance(sequencer))
            .commit()


        // Playback starts here, before onResume sets the same flag again.
        sequencer.playWhenReady = true
    }

    protected open fun createAdSlots(): List<SxSequencerAdSlot> {
        // Create several ad slots, so we can show ads several times
        val positions = listOf(0.0, 0.33, 0.66, 1.0)

        // The slots are kept so that onContentVideoSought can add back the ones the sequencer
        // dropped.
        latestCreatedAdSlots = positions.map {
            createAdSlot(it)
        }

        return latestCreatedAdSlots
    }

    /**
     * Every slot uses the same placement and warning texts and differs only in position.
     */
    protected open fun createAdSlot(position: Double): SxSequencerAdSlot {
        return SxSequencerAdSlot(
            placementId = getString(R.string.ad_tag_5sec),
            position = SxSequencerRelativePosition(position),
            unsupportedVideoFormatWarning = getString(R.string.instream_intro_unsupported_format_warning),
            networkErrorWarning = getString(R.string.instream_intro_network_error_warning),
            runtimeErrorWarning = getString(R.string.instream_intro_runtime_error_warning)
        )
    }

    /**
     * Each read sets the layout and the click-through listener on SxConfiguration.INSTREAM and
     * returns that same object.
     */
    protected open val configuration: SxConfiguration
        get() = SxConfiguration.INSTREAM.apply {
            layoutConfiguration = SxLayoutConfiguration(-1, 0, SxLayoutConfiguration.SxOrientation.HORIZONTAL)

            // The listener returns true at once, and the answer arrives later through callback:
            // Yes passes true, while No or cancelling passes false. Running the dialog in
            // mainScope ties it to the cancel in onDestroyView.
            clickThroughListener = { callback ->
                mainScope.launchEx {
                    AlertDialog.Builder(context)
                        .setTitle("Custom Click Through Dialog")
                        .setMessage("Do you want to proceed?")
                        .setPositiveButton("Yes") { _, _ -> callback(true) }
                        .setNegativeButton("No") { _, _ -> callback(false)}
                        .setOnCancelListener { _ -> callback(false) }
                        .show()
                }
                true
            }
        }

    /**
     * This is null while no player exists.
     */
    override val currentVideoDuration: Long?
        get() = exoPlayer?.duration

    override val currentVideoPosition: Long?
        get() = exoPlayer?.currentPosition

    // We use the Exoplayer here, so the following code sets play when ready or not
    override suspend fun setPlaybackActive(active: Boolean) {
        // The one ExoPlayer serves both ads and content, so this pauses or resumes whichever is
        // loaded.
        exoPlayer?.playWhenReady = active
    }

    override suspend fun applyLayoutConfiguration(configuration: SxLayoutConfiguration) {
        requireView().findViewById<PlayerView>(R.id.playerView)?.let {
            configuration.applyLayoutConfigurationToPlayerView(it)
        }
    }

    override suspend fun showAd(videoUrl: String) {

        // The position is saved only when leaving content, so a second ad in a row does not
        // overwrite the saved content position with the ad's position.
        if (isShowingContent) {
            // Remember position of content video
            lastContentVideoWindowIndex = exoPlayer?.currentWindowIndex
            lastContentVideoPosition = exoPlayer?.currentPosition

        }

        isShowingContent = false

        // An ad is prepared with seeking disabled, which leaves the player controller hidden.
        prepareVideoPlayback(videoUrl.toUri(), true)
    }

    override suspend fun showContent() {

        // A repeated call would reload the content and lose its current position.
        if (isShowingContent) {
            Log.w("showContent called when already showing content")
            return
        }

        // The content resumes at the saved position; if no ad has interrupted it yet, both values
        // are null and it starts from the beginning.
        isShowingContent = true

        // Resume the content video where it was when the ad appeared
        prepareVideoPlayback(contentVideo, false, lastContentVideoPosition, lastContentVideoWindowIndex)
    }

    protected open val contentVideo: Uri
        get() {
            // A content video set in the debug settings takes precedence over the bundled
            // resource.
            return IDebugSettings.debugSettings?.contentVideo
                ?: getString(R.string.bunny_mid).toUri()
        }

    override suspend fun sequenceFinished() {
        // The whole player view is hidden once the sequence is done.
        requireView().findViewById<PlayerView>(R.id.playerView)?.toGone()
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

        Log.d("playWhenReady=$playWhenReady; playbackState=${playbackState.getName()}")

        // For example, playWhenReady true with STATE_BUFFERING or STATE_IDLE gives BUFFERING, and
        // false with STATE_READY gives PAUSE. STATE_ENDED gives END whatever playWhenReady is.
        sequencer.latestPlaybackState = when {
            playbackState == Player.STATE_ENDED -> SxSequencerPlaybackState.END
            playWhenReady && playbackState == Player.STATE_READY -> SxSequencerPlaybackState.PLAY
            playWhenReady && playbackState != Player.STATE_READY -> SxSequencerPlaybackState.BUFFERING
            else -> SxSequencerPlaybackState.PAUSE
        }

    }

    /**
     * This is used only to make the log line readable.
     */
    private fun Int.getName(): String = when (this) {
            Player.STATE_IDLE -> "STATE_IDLE"
            Player.STATE_BUFFERING -> "STATE_BUFFERING"
            Player.STATE_READY -> "STATE_READY"
            Player.STATE_ENDED -> "STATE_ENDED"
        else -> "UNKNOWN"
    }

    /**
     * createAdSlots assigns this while the sequencer is being constructed, so it is set before any
     * seek callback can arrive.
     */
    private lateinit var latestCreatedAdSlots: List<SxSequencerAdSlot>

    override suspend fun onContentVideoSought(
        remainingAdSlots: List<SxSequencerAdSlot>,
        removedAdSlots: List<SxSequencerAdSlot>
    ): List<SxSequencerAdSlot> {

        // The remaining slots are kept as they are, and missing ones are appended after them.
        val slotsToReturn = remainingAdSlots.toMutableList()

        // The last created ad slot gets removed when someone e.g. seeks behind all created ad slots.
        // Now we create a new slot once the viewer seeks before the removed ad slot positions

        val contentTime: Long = exoPlayer?.currentPosition ?: 0
        val contentDuration: Long = exoPlayer?.duration ?: -1L

        // For example, at 40 s of a 120 s video this is 0.333…, which is above 0.33, so only the
        // slots at 0.66 and 1.0 qualify.
        val relativePosition = contentTime.toDouble() / contentDuration.toDouble()

        // A qualifying slot is appended only if no remaining slot has the same position value.
        // Walking in reverse adds the later positions first.
        latestCreatedAdSlots.asReversed().forEach {
            val slotPosition = it.position.value as Double
            if (relativePosition < slotPosition) {
                if (remainingAdSlots.none { remainingSlot ->
                        (remainingSlot.position as SxSequencerRelativePosition).value == slotPosition
                }) {
                    slotsToReturn.add(it)
                }

            }
        }

        return slotsToReturn
    }


    // region: video playback

    private var exoPlayer: SimpleExoPlayer? = null
    /**
     * The same meter is passed to the data source factory below.
     */
    private var bandwidthMeter: DefaultBandwidthMeter? = null
    private var dataSourceFactory: DefaultDataSourceFactory? = null

    protected open fun initVideoPlayer(): PlayerView {

        return requireView().findViewById<PlayerView>(R.id.playerView)?.also { playerView ->
            bandwidthMeter = DefaultBandwidthMeter()
            // Registering the fragment as listener is what feeds onPlayerStateChanged and
            // onPlayerError into the sequencer.
            exoPlayer = ExoPlayerFactory.newSimpleInstance(playerView.context).also {
                it?.addListener(this)
            }

            playerView.player = exoPlayer
            // The controller stays hidden until prepareVideoPlayback decides whether seeking is
            // allowed.
            playerView.useController = false

            dataSourceFactory = DefaultDataSourceFactory(
                playerView.context,
                Util.getUserAgent(
                    playerView.context,
                    "somePublishersUserAgent"
                ), bandwidthMeter
            )

        } ?: throw IllegalStateException("Can not initialize video player when playerView is null")

    }

    /**
     * A volume of exactly 0 counts as muted and any other volume as unmuted. Without a player, the
     * getter returns false and the setter does nothing.
     */
    override var mute: Boolean
        get() {
            return exoPlayer?.volume == 0f
        }
        set(value) {
            exoPlayer?.volume = if (value) 0f else 1f
        }

    protected open fun prepareVideoPlayback(
        videoUri: Uri,
        disableSeeking: Boolean,
        initPosition: Long? = null,
        initWindowIndex: Int? = null
    ): PlayerView {
        // A different video player would have to report its player events to the sequencer as well.

        return requireView().findViewById<PlayerView>(R.id.playerView)?.also { playerView ->

            Log.i("videoUri=$videoUri; disableSeeking=$disableSeeking; initPosition=${initPosition}; initWindowIndex=${initWindowIndex}")

            // The controller stays hidden while new media is loaded.
            playerView.useController = false

            val videoSource = ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri)

            // Autoplay is held when resuming, so playback waits for the seek below; it is switched
            // back on just after.
            initPosition?.let { exoPlayer?.playWhenReady = false }
            // The position resets only when no start position is given, and the previous media's
            // state is always cleared.
            exoPlayer?.prepare(videoSource, initPosition == null, true)

            initPosition?.let {

                // With a saved window the seek targets that window; otherwise it targets the
                // current one.
                if (initWindowIndex != null) {
                    exoPlayer?.seekTo(initWindowIndex, initPosition)
                } else {
                    exoPlayer?.seekTo(initPosition)
                }
            }

            exoPlayer?.playWhenReady = true

            // Ads get no controller, while content gets the controller so the viewer can seek.
            playerView.useController = !disableSeeking

        } ?: throw IllegalStateException("Can not prepare video playback when playerView is null")
    }

    // Implement ExoPlayer's EventListener.

    override fun onPlayerError(error: ExoPlaybackException) {

        // The user sees the message, and the sequencer gets the same exception.
        Toast.makeText(context, error.message ?: "Playback error without message", Toast.LENGTH_LONG).show()
        sequencer.reportPlaybackException(error)
    }

    /**
     * The remaining listener events are not passed to the sequencer.
     */
    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) { }

    override fun onLoadingChanged(isLoading: Boolean) { }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) { }

    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) { }

    override fun onRepeatModeChanged(repeatMode: Int) { }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) { }

    // endregion

}
