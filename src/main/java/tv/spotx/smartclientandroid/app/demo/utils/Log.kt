/*
 * Writes to Android's log under one fixed tag and prefixes each message with its caller's file,
 * method and line. Every public method ends in wrapMessage. The Throwable overloads first turn the
 * stack trace into text and pass it through e(String).
 */
package tv.spotx.smartclientandroid.app.demo.utils

import java.io.PrintWriter
import java.io.StringWriter

class Log {
    companion object {
        private const val tag = "ScMobileSDKDemo"

        fun v(msg: String = "") {
            android.util.Log.v(tag, wrapMessage(msg))
        }

        fun d(msg: String = "") {
            android.util.Log.d(tag, wrapMessage(msg))
        }

        fun i(msg: String = "") {
            android.util.Log.i(tag, wrapMessage(msg))
        }

        fun w(msg: String = "") {
            android.util.Log.w(tag, wrapMessage(msg))
        }

        fun e(msg: String = "") {
            android.util.Log.e(tag, wrapMessage(msg))
        }

        fun e(t: Throwable) {
            e(stacktraceToString(t))
        }

        fun e(msg: String, t: Throwable) {
            e("$msg:\n${stacktraceToString(t)}")
        }

        /**
         * Captures the text printStackTrace would print, causes included, as a String.
         */
        private fun stacktraceToString(throwable: Throwable): String {
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            throwable.printStackTrace(pw)
            return sw.toString()
        }

        private fun wrapMessage(message: String): String {
            // Frames from this file and LogInitializer.kt are skipped so the shown site is the
            // first frame outside them.
            val callSite = Throwable().stackTrace
                .dropWhile { it.fileName == "Log.kt" || it.fileName == "LogInitializer.kt" }
                .firstOrNull()

            // removeSuffix strips a trailing .kt or .java; if no frame is left, each part renders
            // as "null".
            return "[${callSite?.fileName?.removeSuffix(".kt")?.removeSuffix(".java")}.${callSite?.methodName}:${callSite?.lineNumber}] $message"
        }
    }
}
