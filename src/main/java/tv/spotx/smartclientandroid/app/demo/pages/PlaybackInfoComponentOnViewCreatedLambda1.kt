/*
 * Handles a changed Long position by pairing it with the component's current videoDuration value
 * and handing both to updateVideoTimes.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope

internal class PlaybackInfoComponentOnViewCreatedLambda1(
	private val appliedView: View,
	private val component: PlaybackInfoComponent,
	private val view: View
) : Function2<IOnChangedScope<Any?, Long>, Long, Unit> {
	/**
	 * The duration is read at call time, so a position change always uses whatever videoDuration
	 * holds at that moment.
	 */
	override fun invoke(scope: IOnChangedScope<Any?, Long>, position: Long) =
		component.updateVideoTimes(position, component.videoDuration.value)
}
