/*
 * Fragment that plays a content video through InstreamExoWrapper while an SxSequencer places ads
 * at relative positions. onViewCreated builds the wrapper, then the sequencer on top of it, then
 * hosts a PlaybackInfo child fragment bound to that sequencer, and then starts playback. onResume
 * and onPause toggle playWhenReady, onDestroyView releases the sequencer, and onDestroy cancels
 * mainScope. Open hooks let subclasses change the video, the slot list, how each slot is built and
 * the configuration, and all of them are read during onViewCreated.
 */
package tv.spotx.smartclientandroid.app.demo.pages.instream

import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.ui.PlayerView
import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import kotlinx.coroutines.cancel
import tv.spotx.smartclientandroid.app.demo.R
import tv.spotx.smartclientandroid.app.demo.pages.PlaybackInfo
import tv.spotx.smartclientandroid.app.demo.utils.toUri
import tv.spotx.smartclientandroid.lib.SxSequencer
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerRelativePosition
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings
import tv.spotx.smartclientandroid.lib.video_player.InstreamExoWrapper

open class HorizontalInstreamPage : Fragment() {
    /**
     * Lives as long as the fragment rather than the view and is cancelled only in onDestroy. The
     * click-through dialogs are launched in it.
     */
    val mainScope = MainCoroutineScope()


    /**
     * lateinit: onResume and onPause read it, which works because the fragment lifecycle runs
     * onViewCreated before them.
     */
    private lateinit var playerWrapper: InstreamExoWrapper

    /**
     * A content video from the debug settings takes precedence. Otherwise the bunny_mid resource
     * string is converted to a Uri.
     */
    protected open fun getContentVideo(): Uri {
        return IDebugSettings.debugSettings?.contentVideo
            ?: getString(R.string.bunny_mid).toUri()
    }

    private lateinit var sequencer: SxSequencer

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_horizontal_content_page, container, false)
    }

    protected open fun getAdSlots(): List<SxSequencerAdSlot> {

        // Four slots at the relative positions 0.0, 0.33, 0.66 and 1.0, each built through the
        // overridable createAdSlot.
        return listOf(
            createAdSlot(0.0),
            createAdSlot(0.33),
            createAdSlot(0.66),
            createAdSlot(1.0),
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { it.setTitle(getString(R.string.instream_example_page_title)) }

        // Each view, also one made again after the back stack, gets its own player and sequencer,
        // since onDestroyView releases the old ones.
        playerWrapper = InstreamExoWrapper(
            requireView().findViewById<PlayerView>(R.id.playerView),
            getContentVideo()
        )
        // The sequencer wraps the player built just above, so the wrapper must be created first.
        // getAdSlots and getConfiguration are virtual, so subclass overrides take effect here.
        sequencer = SxSequencer(playerWrapper, getAdSlots(), getConfiguration())

        // replace instead of add keeps one PlaybackInfo in the container even when the view is
        // created again.
        childFragmentManager.beginTransaction()
            .replace(R.id.cardInfoContainer, PlaybackInfo.newInstance(sequencer))
            .commit()

        playerWrapper.playWhenReady = true
    }


    protected open fun createAdSlot(position: Double): SxSequencerAdSlot {
        // opener, closer and bumper are passed as null whenever the debug settings or that field
        // are absent.
        return SxSequencerAdSlot(
            IDebugSettings.debugSettings?.adTag.toString(),
            SxSequencerRelativePosition(position),
            IDebugSettings.debugSettings?.opener?.toString(),
            IDebugSettings.debugSettings?.closer?.toString(),
            IDebugSettings.debugSettings?.bumper?.toString()
        )
    }

    protected open fun getConfiguration(): SxConfiguration {
        return SxConfiguration.INSTREAM.apply {
            layoutConfiguration =
                SxLayoutConfiguration(-1, 0, SxLayoutConfiguration.SxOrientation.HORIZONTAL)

            // The listener returns true at once and delivers the user's answer later through
            // callback.
            clickThroughListener = { callback ->
                mainScope.launchEx {
                    // Uses the fragment's context, which is null once the fragment is detached.
                    AlertDialog.Builder(this@HorizontalInstreamPage.context).setTitle("Custom Click Through Dialog")
                        .setMessage("Do you want to proceed?").setPositiveButton("Yes") { _, _ ->
                            callback(true)
                        }.setNegativeButton("No") { _, _ ->
                            callback(false)
                        }.setOnCancelListener {
                            // Dismissing the dialog counts as "No", so callback gets an answer on
                            // every exit path.
                            callback(false)
                        }.show()
                }

                true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        playerWrapper.playWhenReady = true

    }

    override fun onPause() {
        // Stops playback before the superclass pause. onResume above restarts it.
        playerWrapper.playWhenReady = false
        super.onPause()
    }

    override fun onDestroyView() {
        // Releases the sequencer built for this view. The next onViewCreated builds a fresh one.
        sequencer.release()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Cancelling here stops any dialog coroutine still pending once the fragment is gone.
        mainScope.cancel()
        super.onDestroy()
    }
}
