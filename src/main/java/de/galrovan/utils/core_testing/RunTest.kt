/*
 * Runs a suspending test body inside a blocking coroutine, capped by a timeout that defaults to
 * five seconds.
 */
package de.galrovan.utils.core_testing

import de.galrovan.utils.misc.asUnit
import de.galrovan.utils.time.duration.IDurationEx
import de.galrovan.utils.time.duration.seconds
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

public fun runTest(timeout: IDurationEx = 5.seconds, block: suspend () -> Unit) {
    runBlocking {
        // If the body runs too long, a TimeoutCancellationException is thrown out of runTest.
        withTimeout(timeout.millis) {
            block()
        }
    }.asUnit()
}
