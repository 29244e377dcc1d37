/*
 * Reacts to each observed SxVideoPlayerEvent by passing only its playbackState to updateVideoState
 * on the component; no other field of the event reaches the component through this path.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope
import tv.spotx.smartclientandroid.lib.video_player.SxVideoPlayerEvent

internal class PlaybackInfoComponentOnViewCreatedApplyLambda7(
    private val thisApplyView: View,
    private val component: PlaybackInfoComponent,
    private val view: View
) : Function2<IOnChangedScope<Any, SxVideoPlayerEvent>, SxVideoPlayerEvent, Unit> {
    override fun invoke(observe: IOnChangedScope<Any, SxVideoPlayerEvent>, event: SxVideoPlayerEvent) {
        component.updateVideoState(event.playbackState)
    }
}
