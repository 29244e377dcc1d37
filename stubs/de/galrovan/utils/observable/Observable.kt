// Stand-in for the de.galrovan.utils observable module, written from its callers.
package de.galrovan.utils.observable

import de.galrovan.utils.delegates.IOnChangedScope
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds a value and tells its observers each time it changes to a different value, with itself as
 * the observer's scope. Observers are not called when they subscribe.
 */
class Observable<T>(initial: T) : IOnChangedScope<Any, T> {
    private val observers = CopyOnWriteArrayList<IOnChangedScope<Any, T>.(T) -> Unit>()

    var value: T = initial
        set(value) {
            if (value == field) return
            field = value
            observers.forEach { it(this, value) }
        }

    /**
     * Returns the function that removes [listener] again.
     */
    fun observe(listener: IOnChangedScope<Any, T>.(T) -> Unit): () -> Unit {
        observers += listener
        return { observers.remove(listener) }
    }
}
