// Stand-in for the ad SDK's instream sequencer: no ad server here, so it acts as a sequencer whose
// ad requests bring no ad; the content plays and the slots are only logged.
package tv.spotx.smartclientandroid.lib

import android.view.View
import android.widget.FrameLayout
import com.google.android.exoplayer2.ExoPlaybackException
import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import de.galrovan.utils.log.Log
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import tv.spotx.smartclientandroid.lib.di.IKoinDi
import tv.spotx.smartclientandroid.lib.di.KoinDi
import tv.spotx.smartclientandroid.lib.dto.SxAdUseCase
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerPlaybackState
import tv.spotx.smartclientandroid.lib.instream.SxInstreamPlayerDelegate
import tv.spotx.smartclientandroid.lib.smartcorefacade.Releasable
import tv.spotx.smartclientandroid.lib.video_player.InstreamExoWrapper

/**
 * Its INSTREAM DI is loaded and counted from construction until [release].
 */
class SxSequencer private constructor(
    private val di: KoinDi,
    private val playerWrapper: InstreamExoWrapper?,
    private val delegate: SxInstreamPlayerDelegate?,
    val adSlots: List<SxSequencerAdSlot>,
    private val configuration: SxConfiguration
) : IKoinDi by di, Releasable {

    constructor(
        playerWrapper: InstreamExoWrapper,
        adSlots: List<SxSequencerAdSlot>,
        configuration: SxConfiguration
    ) : this(KoinDi(SxAdUseCase.INSTREAM), playerWrapper, null, adSlots, configuration)

    constructor(
        delegate: SxInstreamPlayerDelegate,
        @Suppress("UNUSED_PARAMETER") surfaceView: View,
        @Suppress("UNUSED_PARAMETER") overlay: FrameLayout,
        adSlots: List<SxSequencerAdSlot>,
        configuration: SxConfiguration
    ) : this(KoinDi(SxAdUseCase.INSTREAM), null, delegate, adSlots, configuration)

    private val scope = MainCoroutineScope()
    private var contentStarted = false

    init {
        di.load()
        Log.i("SxSequencer: ${adSlots.size} ad slots: $adSlots")
    }

    /**
     * The first change to true has the delegate lay out its player and show the content; later
     * changes go to the delegate's setPlaybackActive.
     */
    var playWhenReady = false
        set(value) {
            if (value == field) return
            field = value
            val delegate = delegate ?: return
            if (!contentStarted) {
                if (!value) return
                contentStarted = true
                scope.launch {
                    delegate.applyLayoutConfiguration(configuration.layoutConfiguration)
                    delegate.showContent()
                }
            } else {
                scope.launch { delegate.setPlaybackActive(value) }
            }
        }

    var latestPlaybackState = SxSequencerPlaybackState.PAUSE

    fun reportPlaybackException(error: ExoPlaybackException) {
        Log.e("SxSequencer: playback exception: ${error.message}")
    }

    override fun release() {
        scope.cancel()
        playerWrapper?.release()
        di.unload()
        Log.i("SxSequencer: released")
    }
}
