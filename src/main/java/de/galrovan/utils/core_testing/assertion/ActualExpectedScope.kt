/*
 * Pairs a mutable actual value with an expected value, each typed separately.
 */
package de.galrovan.utils.core_testing.assertion

interface ActualExpectedScope<A, E> {
    var actual: A
    var expected: E
}
