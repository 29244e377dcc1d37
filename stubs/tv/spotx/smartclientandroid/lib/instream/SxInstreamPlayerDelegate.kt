// Stand-in for the ad SDK's instream player delegate: the app's own player, driven by the
// sequencer.
package tv.spotx.smartclientandroid.lib.instream

import tv.spotx.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot

interface SxInstreamPlayerDelegate {
    val currentVideoDuration: Long?
    val currentVideoPosition: Long?
    var mute: Boolean

    suspend fun setPlaybackActive(active: Boolean)

    suspend fun applyLayoutConfiguration(configuration: SxLayoutConfiguration)

    suspend fun showAd(videoUrl: String)

    suspend fun showContent()

    suspend fun sequenceFinished()

    /**
     * Returns the ad slots still to play after the viewer sought in the content.
     */
    suspend fun onContentVideoSought(
        remainingAdSlots: List<SxSequencerAdSlot>,
        removedAdSlots: List<SxSequencerAdSlot>
    ): List<SxSequencerAdSlot>
}
