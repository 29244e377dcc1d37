// Stand-in for the de.galrovan.utils misc module, written from its callers.
@file:JvmName("MiscKt")

package de.galrovan.utils.misc

/**
 * Turns any expression into Unit, e.g. to end an expression-bodied function.
 */
fun <T> T.asUnit() {
    // Nothing to do: the value is dropped.
}
