/*
 * Receives a changed VisibilityObserverState and passes it unchanged to the component's
 * updateVisibilityObserverState, which is the only work done on each change.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope
import tv.spotx.smartclientandroid.lib.outstream.VisibilityObserverState

internal class PlaybackInfoComponentOnViewCreatedLambda10(
	private val appliedView: View,
	private val component: PlaybackInfoComponent,
	private val view: View
) : Function2<IOnChangedScope<Any?, out VisibilityObserverState>, VisibilityObserverState, Unit> {
	override fun invoke(
		scope: IOnChangedScope<Any?, out VisibilityObserverState>,
		state: VisibilityObserverState
	) {
		component.updateVisibilityObserverState(state)
	}
}
