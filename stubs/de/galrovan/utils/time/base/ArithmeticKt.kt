// Stand-in for the de.galrovan.utils time.base module, written from its callers.
@file:JvmName("ArithmeticKt")

package de.galrovan.utils.time.base

import de.galrovan.utils.time.duration.DurationEx
import de.galrovan.utils.time.duration.IDurationEx

operator fun IDurationEx.times(factor: Int): IDurationEx = DurationEx(millis * factor)
