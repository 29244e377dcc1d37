// Stand-in for the de.galrovan.utils time.duration module, written from its callers.
package de.galrovan.utils.time.duration

import kotlin.time.Duration

/**
 * A length of time in whole milliseconds.
 */
interface IDurationEx {
    val millis: Long

    val notZero: Boolean
        get() = millis != 0L
}

internal data class DurationEx(override val millis: Long) : IDurationEx

val Int.milliseconds: IDurationEx
    get() = DurationEx(toLong())

val Int.seconds: IDurationEx
    get() = DurationEx(toLong() * 1000)

val Int.minutes: IDurationEx
    get() = DurationEx(toLong() * 60_000)

/**
 * The same length as a kotlin.time.Duration, as taken by launchEx and kotlinx.coroutines.delay.
 */
fun IDurationEx.toDuration(): Duration = with(Duration) { millis.milliseconds }
