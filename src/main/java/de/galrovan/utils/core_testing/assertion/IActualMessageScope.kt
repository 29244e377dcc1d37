/*
 * Adds a failure-message builder, given the validating scope, to an actual value.
 */
package de.galrovan.utils.core_testing.assertion

interface IActualMessageScope<A> : IActualScope<A> {
    val message: (IValidationScope<A, A>) -> String
}
