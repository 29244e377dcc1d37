/*
 * Requires the whole actual string to match the regex, and exposes the pattern as expected so
 * onFail messages can print it.
 */
package de.galrovan.utils.core_testing.assertion

import junit.framework.TestCase

class AssertRegexScope(
    private val regex: Regex,
    scope: ActualMessageScope<String>
) : IValidationScope<String, String>, IActualMessageScope<String> by scope {
    override var expected: String = regex.pattern
    override fun validate() {
        TestCase.assertTrue(message(this), regex.matches(actual))
    }
}
