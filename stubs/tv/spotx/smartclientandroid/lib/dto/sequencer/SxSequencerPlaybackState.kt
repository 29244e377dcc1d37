// Stand-in for the ad SDK's playback states, as the app reports its player to the sequencer.
package tv.spotx.smartclientandroid.lib.dto.sequencer

enum class SxSequencerPlaybackState {
    END,
    PLAY,
    BUFFERING,
    PAUSE
}
