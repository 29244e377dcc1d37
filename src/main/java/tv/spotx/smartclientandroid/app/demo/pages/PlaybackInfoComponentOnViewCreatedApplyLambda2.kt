/*
 * Refreshes the component's shown video times whenever an observed Long duration changes, pairing
 * the new duration with the current position.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope

internal class PlaybackInfoComponentOnViewCreatedApplyLambda2(
    private val thisApplyView: View,
    private val component: PlaybackInfoComponent,
    private val view: View
) : Function2<IOnChangedScope<Any, Long>, Long, Unit> {
    override fun invoke(observe: IOnChangedScope<Any, Long>, duration: Long) {
        // Only the duration arrives with the change, so the position is read from videoPosition at
        // callback time and converted with toLong.
        val position = component.videoPosition.value
        component.updateVideoTimes(position.toLong(), duration)
    }
}
