/*
 * Defines a logging contract with debug, trace and warn levels, where trace and warn may carry a
 * throwable, plus a shared do-nothing implementation.
 */
package io.mockk.proxy

interface MockKAgentLogger {
    fun debug(msg: String)
    fun trace(msg: String)
    fun trace(ex: Throwable, msg: String)
    fun warn(msg: String)
    fun warn(ex: Throwable, msg: String)

    companion object {
        // Every method returns Unit and ignores its arguments.
        val NO_OP = object : MockKAgentLogger {
            override fun debug(msg: String) = Unit
            override fun trace(msg: String) = Unit
            override fun trace(ex: Throwable, msg: String) = Unit
            override fun warn(msg: String) = Unit
            override fun warn(ex: Throwable, msg: String) = Unit
        }
    }
}
