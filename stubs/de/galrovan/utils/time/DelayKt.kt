// Stand-in for the de.galrovan.utils time module, written from its callers.
@file:JvmName("DelayKt")

package de.galrovan.utils.time

import de.galrovan.utils.time.duration.IDurationEx

/**
 * Suspends for the given duration, like kotlinx.coroutines.delay.
 */
suspend fun delay(duration: IDurationEx) = kotlinx.coroutines.delay(duration.millis)
