// Stand-in for the de.galrovan.utils coroutines.scope module, written from its callers.
package de.galrovan.utils.coroutines.scope

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * A scope on the main thread; a failing child does not cancel its siblings.
 */
class MainCoroutineScope : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main
}
