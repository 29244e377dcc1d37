// Stand-in for the ad SDK's ad slot positions, written from their callers.
package tv.spotx.smartclientandroid.lib.dto.sequencer

sealed class SxSequencerPosition {
    abstract val value: Any
}

/**
 * A position as a fraction of the content's length: 0.0 is the start, 1.0 the end.
 */
data class SxSequencerRelativePosition(override val value: Double) : SxSequencerPosition()
