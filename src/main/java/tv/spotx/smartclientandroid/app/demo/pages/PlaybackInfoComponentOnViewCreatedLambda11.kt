/*
 * Passes each changed Int value directly to the component's updateTimeUpdateIndicator, with no
 * conversion or filtering in between.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope

internal class PlaybackInfoComponentOnViewCreatedLambda11(
	private val appliedView: View,
	private val component: PlaybackInfoComponent,
	private val view: View
) : Function2<IOnChangedScope<Any?, Int>, Int, Unit> {
	override fun invoke(
		scope: IOnChangedScope<Any?, Int>,
		state: Int
	) {
		component.updateTimeUpdateIndicator(state)
	}
}
