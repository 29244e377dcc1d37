/*
 * Looks up a TrackerRecorder in the stored Koin scope whenever invoked, forwarding the optional
 * qualifier and parameters; this class holds no resolved instance between calls.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import tv.spotx.smartclientandroid.lib.utils.TrackerRecorder

class PlaybackInfoComponentInjectTrackerRecorder(
	private val scope: Scope,
	private val qualifier: Qualifier?,
	private val parameters: ParametersDefinition?
) : Function0<TrackerRecorder> {
	override fun invoke(): TrackerRecorder =
		scope.get(TrackerRecorder::class, qualifier, parameters)
}
