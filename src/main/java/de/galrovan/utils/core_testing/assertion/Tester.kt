/*
 * Runs sample assertions; JUnit throws at the first failing check, such as 6 against 45, which
 * ends main there.
 */
package de.galrovan.utils.core_testing.assertion

object Tester {
    @JvmStatic
    fun main(args: Array<String>) {
        val test = 6
        test assert 6
        test onFail "foo" assert 45
        test onFail { "foo${it.expected}${it.actual}" } assert 5

        val test2 = "foo"
        test2 assert "boo".toRegex()
        test2 assert "foo"
        test2 onFail "moo" assert "".toRegex()
        test2 onFail "moo" assert "foo"
    }
}
