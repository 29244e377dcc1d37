// Stand-in for the ad SDK's log cache: keeps the latest log messages for the app's log page.
package tv.spotx.smartclientandroid.lib.utils

import android.text.TextUtils
import de.galrovan.utils.log.LogLevel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

object LogCache {
    private const val MAX_MESSAGES = 500

    private class Entry(val level: LogLevel, val html: String)

    private val entries = ArrayDeque<Entry>()
    private val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)

    /**
     * Each is handed [messagesFormatted] after every new message and every level change.
     */
    val listener: MutableList<(List<String>) -> Unit> = CopyOnWriteArrayList()

    var logLevel: LogLevel = LogLevel.VERBOSE
        set(value) {
            if (value == field) return
            field = value
            notifyListeners()
        }

    /**
     * The cached messages at or above [logLevel], oldest first, as HTML.
     */
    val messagesFormatted: List<String>
        get() = synchronized(this) {
            entries.filter { it.level >= logLevel }.map { it.html }
        }

    internal fun add(level: LogLevel, message: String) {
        synchronized(this) {
            entries.addLast(Entry(level, format(level, message)))
            if (entries.size > MAX_MESSAGES) entries.removeFirst()
        }
        notifyListeners()
    }

    private fun format(level: LogLevel, message: String): String {
        val text = TextUtils.htmlEncode(message).replace("\n", "<br>")
        return "${timeFormat.format(Date())} <b>${level.name.first()}</b> $text"
    }

    private fun notifyListeners() {
        val messages = messagesFormatted
        listener.forEach { it(messages) }
    }
}
