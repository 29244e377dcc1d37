/*
 * Passes each new integer value from an observed property change straight to
 * updateCheckJobStateIndicator on the component; the change scope that comes with it is not read.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope

internal class PlaybackInfoComponentOnViewCreatedApplyLambda13(
    private val thisApplyView: View,
    private val component: PlaybackInfoComponent,
    private val view: View
) : Function2<IOnChangedScope<Any, Int>, Int, Unit> {
    override fun invoke(@Suppress("UNUSED_PARAMETER") observe: IOnChangedScope<Any, Int>, state: Int) {
        component.updateCheckJobStateIndicator(state)
    }
}
