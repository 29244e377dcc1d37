// Stand-in for the de.galrovan.utils log module, written from its callers.
package de.galrovan.utils.log

/**
 * Hands each message with its level to [printer]; with no printer installed nothing happens.
 */
object Log {
    @Volatile
    var printer: ((level: LogLevel, message: String) -> Unit)? = null

    fun v(msg: String) = print(LogLevel.VERBOSE, msg)

    fun d(msg: String) = print(LogLevel.DEBUG, msg)

    fun i(msg: String) = print(LogLevel.INFO, msg)

    fun w(msg: String) = print(LogLevel.WARN, msg)

    fun e(msg: String) = print(LogLevel.ERROR, msg)

    private fun print(level: LogLevel, msg: String) {
        printer?.invoke(level, msg)
    }
}
