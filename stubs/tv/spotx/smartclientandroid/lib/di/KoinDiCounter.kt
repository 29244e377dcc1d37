// Stand-in for the ad SDK's DI counter: counts the loaded DIs of each use case.
package tv.spotx.smartclientandroid.lib.di

import java.util.concurrent.CopyOnWriteArrayList
import tv.spotx.smartclientandroid.lib.dto.SxAdUseCase

object KoinDiCounter {
    private var outstream = 0
    private var instream = 0
    private val listeners = CopyOnWriteArrayList<(outstream: Int, instream: Int) -> Unit>()

    /**
     * Calls [listener] at once and on every change; returns the function that removes it.
     */
    fun update(listener: (outstream: Int, instream: Int) -> Unit): () -> Unit {
        listeners += listener
        val (o, i) = synchronized(this) { outstream to instream }
        listener(o, i)
        return { listeners.remove(listener) }
    }

    internal fun count(useCase: SxAdUseCase, change: Int) {
        val (o, i) = synchronized(this) {
            when (useCase) {
                SxAdUseCase.OUTSTREAM -> outstream += change
                SxAdUseCase.INSTREAM -> instream += change
            }
            outstream to instream
        }
        listeners.forEach { it(o, i) }
    }
}
