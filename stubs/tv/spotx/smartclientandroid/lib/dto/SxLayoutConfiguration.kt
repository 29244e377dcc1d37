// Stand-in for the ad SDK's player layout configuration, written from its callers.
package tv.spotx.smartclientandroid.lib.dto

import android.view.ViewGroup
import com.google.android.exoplayer2.ui.PlayerView

/**
 * [width] and [height] are layout parameters (-1 matches the parent); 0 leaves that dimension as
 * it is.
 */
class SxLayoutConfiguration(val width: Int, val height: Int, val orientation: SxOrientation) {

    enum class SxOrientation {
        HORIZONTAL,
        VERTICAL
    }

    fun applyLayoutConfigurationToPlayerView(playerView: PlayerView) {
        val params = playerView.layoutParams
            ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (width != 0) params.width = width
        if (height != 0) params.height = height
        playerView.layoutParams = params
    }
}
