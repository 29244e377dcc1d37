/*
 * Looks up an SxAdUseCase in the stored Koin scope whenever invoked, forwarding the optional
 * qualifier and parameters; this class keeps no instance of its own.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import tv.spotx.smartclientandroid.lib.dto.SxAdUseCase

class PlaybackInfoComponentInjectSxAdUseCase(
	private val scope: Scope,
	private val qualifier: Qualifier?,
	private val parameters: ParametersDefinition?
) : Function0<SxAdUseCase> {
	override fun invoke(): SxAdUseCase =
		scope.get(SxAdUseCase::class, qualifier, parameters)
}
