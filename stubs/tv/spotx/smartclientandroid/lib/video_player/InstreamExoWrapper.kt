// Stand-in for the ad SDK's ExoPlayer wrapper: a real ExoPlayer on the given view playing the
// content video; no ad server here, so no ad ever interrupts it.
package tv.spotx.smartclientandroid.lib.video_player

import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

class InstreamExoWrapper(playerView: PlayerView, contentVideo: Uri) {

    private val player = SimpleExoPlayer.Builder(playerView.context).build().also {
        playerView.player = it
        it.setMediaItem(MediaItem.fromUri(contentVideo))
        it.prepare()
    }

    var playWhenReady: Boolean
        get() = player.playWhenReady
        set(value) {
            player.playWhenReady = value
        }

    /**
     * Called by the sequencer that was given this wrapper, when it is released.
     */
    internal fun release() {
        player.release()
    }
}
