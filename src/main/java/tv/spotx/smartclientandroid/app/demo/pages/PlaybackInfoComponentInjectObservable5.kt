/*
 * Resolves an Observable from the stored Koin scope on every invoke; lookup uses the raw class, so
 * only the qualifier separates different Observable definitions.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import de.galrovan.utils.observable.Observable
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class PlaybackInfoComponentInjectObservable5(
	private val scope: Scope,
	private val qualifier: Qualifier?,
	private val parameters: ParametersDefinition?
) : Function0<Observable<*>> {
	override fun invoke(): Observable<*> = scope.get(Observable::class, qualifier, parameters)
}
