// Stand-in for the ad SDK's video player states, written from their callers.
package tv.spotx.smartclientandroid.lib.video_player

enum class PlaybackState {
    IDLE,
    BUFFERING,
    PLAYING,
    PAUSED,
    ENDED
}
