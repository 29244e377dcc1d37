/*
 * Calls updateVideoTimesCore whenever an observed Float value changes; the new value is not passed
 * on, so the refresh works only from state the component already holds.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope

internal class PlaybackInfoComponentOnViewCreatedApplyLambda4(
    private val thisApplyView: View,
    private val component: PlaybackInfoComponent,
    private val view: View
) : Function2<IOnChangedScope<Any, Float>, Float, Unit> {
    override fun invoke(observe: IOnChangedScope<Any, Float>, @Suppress("UNUSED_PARAMETER") p2: Float) {
        component.updateVideoTimesCore()
    }
}
