// Stand-in for the ad SDK's top-level utilities, written from their callers.
@file:JvmName("UtilsKt")

package tv.spotx.smartclientandroid.lib.utils

import android.view.View

/**
 * While set, the app's activity ignores the platform's override configuration.
 */
var blockApplyOverrideConfiguration = false

fun View.toGone() {
    visibility = View.GONE
}

fun View.toVisible() {
    visibility = View.VISIBLE
}
