// Stand-in for the de.galrovan.utils observable module, written from its callers.
package de.galrovan.utils.observable

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds a value and tells its observers each time it changes to a different value. Observers
 * are not called when they subscribe.
 */
class Observable<T>(initial: T) {
    private val observers = CopyOnWriteArrayList<(T) -> Unit>()

    var value: T = initial
        set(value) {
            if (value == field) return
            field = value
            observers.forEach { it(value) }
        }

    /**
     * Returns the function that removes [listener] again.
     */
    fun observe(listener: (T) -> Unit): () -> Unit {
        observers += listener
        return { observers.remove(listener) }
    }
}
