/*
 * Calls updateVolumeAndMute whenever the observed Boolean muted flag changes, the same call the
 * volume listener makes, so a volume change or a mute change ends in one shared refresh.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope

internal class PlaybackInfoComponentOnViewCreatedApplyLambda6(
    private val thisApplyView: View,
    private val component: PlaybackInfoComponent,
    private val view: View
) : Function2<IOnChangedScope<Any, Boolean>, Boolean, Unit> {
    override fun invoke(observe: IOnChangedScope<Any, Boolean>, @Suppress("UNUSED_PARAMETER") muted: Boolean) {
        component.updateVolumeAndMute()
    }
}
