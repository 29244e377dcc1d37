/*
 * Holds an actual value plus a failure-message builder, which yields an empty message by default.
 */
package de.galrovan.utils.core_testing.assertion

class ActualMessageScope<A>(
    override var actual: A,
    override val message: (IValidationScope<A, A>) -> String = { "" }
) : IActualMessageScope<A>
