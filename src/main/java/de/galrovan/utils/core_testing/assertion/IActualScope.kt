/*
 * Holds the mutable value under test, shared by every assertion scope.
 */
package de.galrovan.utils.core_testing.assertion

interface IActualScope<A> {
    var actual: A
}
