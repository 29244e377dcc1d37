// Stand-in for the de.galrovan.utils coroutines.builder module, written from its callers.
@file:JvmName("BuildersKt")

package de.galrovan.utils.coroutines.builder

import de.galrovan.utils.time.delay
import de.galrovan.utils.time.duration.IDurationEx
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

/**
 * Launches [block] after [delay]. With a [repeatInterval] the block runs again after every
 * interval until the job is cancelled.
 */
fun CoroutineScope.launchEx(
    delay: Duration = Duration.ZERO,
    repeatInterval: IDurationEx? = null,
    block: suspend CoroutineScope.() -> Unit
): Job = launch {
    kotlinx.coroutines.delay(delay)
    block()
    repeatInterval ?: return@launch
    while (true) {
        // A zero interval still suspends, so the loop stays cancellable and lets others run.
        if (repeatInterval.notZero) delay(repeatInterval) else yield()
        block()
    }
}
