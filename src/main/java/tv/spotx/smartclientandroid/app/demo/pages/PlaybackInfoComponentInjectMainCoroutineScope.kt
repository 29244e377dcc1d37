/*
 * Resolves a MainCoroutineScope from the stored Koin scope each time it is invoked, passing the
 * qualifier and parameter definition through unchanged.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class PlaybackInfoComponentInjectMainCoroutineScope(
	private val scope: Scope,
	private val qualifier: Qualifier?,
	private val parameters: ParametersDefinition?
) : Function0<MainCoroutineScope> {
	/**
	 * Koin raises an error here if no matching definition is registered for this class and
	 * qualifier.
	 */
	override fun invoke(): MainCoroutineScope =
		scope.get(MainCoroutineScope::class, qualifier, parameters)
}
