// Stand-in for the de.galrovan.utils log module, written from its callers.
package de.galrovan.utils.log

/**
 * Log levels, lowest first.
 */
enum class LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
