// Stand-in for the ad SDK's log set-up: routes de.galrovan.utils.log.Log to android.util.Log and
// to LogCache.
package tv.spotx.smartclientandroid.lib.utils

import android.content.Context
import de.galrovan.utils.log.Log
import de.galrovan.utils.log.LogLevel

/**
 * Installs the printer of [Log]; a later LogInitializer replaces it.
 */
class LogInitializer(@Suppress("UNUSED_PARAMETER") context: Context) {
    init {
        Log.printer = { level, message ->
            android.util.Log.println(level.priority, TAG, message)
            LogCache.add(level, message)
        }
    }

    private val LogLevel.priority: Int
        get() = when (this) {
            LogLevel.VERBOSE -> android.util.Log.VERBOSE
            LogLevel.DEBUG -> android.util.Log.DEBUG
            LogLevel.INFO -> android.util.Log.INFO
            LogLevel.WARN -> android.util.Log.WARN
            LogLevel.ERROR -> android.util.Log.ERROR
        }

    private companion object {
        const val TAG = "AdSdk"
    }
}
