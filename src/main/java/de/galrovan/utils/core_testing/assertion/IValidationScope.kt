/*
 * Joins actual, expected and message; validate performs the check.
 */
package de.galrovan.utils.core_testing.assertion

interface IValidationScope<A, E> : ActualExpectedScope<A, E>, IActualMessageScope<A> {
    fun validate()
}
