/*
 * Infix entry points for assertions: onFail wraps a value with a failure message, and assert
 * builds an equality or regex scope and checks it at once.
 */
package de.galrovan.utils.core_testing.assertion

infix fun <T> T.onFail(message: String) = onFail { message }
infix fun <T> T.onFail(message: (IValidationScope<T, T>) -> String) = ActualMessageScope(this, message)
infix fun <T> T.times(other: T) = this to other
infix fun <T> T.assert(expected: T) = AssertEqualsScope(expected, ActualMessageScope(this)).apply { validate() }
infix fun String.assert(expected: Regex) = AssertRegexScope(expected, ActualMessageScope(this)).apply { validate() }
/**
 * Infix calls chain left to right, so x onFail "m" assert y reaches this overload with the wrapped
 * value.
 */
infix fun <T> ActualMessageScope<T>.assert(expected: T) {
    AssertEqualsScope(expected, this).validate()
}
/**
 * Needed so a text wrapped by onFail can still be asserted against a regex.
 */
infix fun ActualMessageScope<String>.assert(expected: Regex) {
    AssertRegexScope(expected, this).validate()
}
