// Stand-in for the ad SDK's video player event: no ad server here, so nothing sends one on its
// own; the DI's observable carries whatever is put into it.
package tv.spotx.smartclientandroid.lib.video_player

class SxVideoPlayerEvent(val playbackState: PlaybackState) {
    /**
     * The same value as [playbackState]; callers read it under both names.
     */
    val videoPlaybackState: PlaybackState?
        get() = playbackState
}
