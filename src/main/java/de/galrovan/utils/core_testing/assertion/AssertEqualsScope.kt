/*
 * Checks equality through JUnit, taking actual and message from the wrapped scope; the message
 * lambda receives this scope.
 */
package de.galrovan.utils.core_testing.assertion

import junit.framework.TestCase

class AssertEqualsScope<T>(
    override var expected: T,
    scope: ActualMessageScope<T>
) : IValidationScope<T, T>, IActualMessageScope<T> by scope {
    override fun validate() {
        TestCase.assertEquals(message(this), expected, actual)
    }
}
