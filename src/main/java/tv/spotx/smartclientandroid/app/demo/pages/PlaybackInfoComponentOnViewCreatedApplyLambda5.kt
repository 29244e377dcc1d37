/*
 * Calls updateVolumeAndMute whenever the observed Float volume changes; the new volume is not
 * passed on, so the component refreshes from the state it already holds.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope

internal class PlaybackInfoComponentOnViewCreatedApplyLambda5(
    private val thisApplyView: View,
    private val component: PlaybackInfoComponent,
    private val view: View
) : Function2<IOnChangedScope<Any, Float>, Float, Unit> {
    override fun invoke(observe: IOnChangedScope<Any, Float>, @Suppress("UNUSED_PARAMETER") volume: Float) {
        component.updateVolumeAndMute()
    }
}
