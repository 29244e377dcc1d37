// Stand-in for the ad SDK's ad slot: no ad server here, so the sequencer only logs its slots.
package tv.spotx.smartclientandroid.lib.dto.sequencer

data class SxSequencerAdSlot(
    val placementId: String,
    val position: SxSequencerPosition,
    val opener: String? = null,
    val closer: String? = null,
    val bumper: String? = null,
    val unsupportedVideoFormatWarning: String? = null,
    val networkErrorWarning: String? = null,
    val runtimeErrorWarning: String? = null
)
