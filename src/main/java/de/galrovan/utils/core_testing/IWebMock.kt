/*
 * Declares a parameterless lifecycle pair, prepare and tearDown, returning nothing.
 */
package de.galrovan.utils.core_testing

public interface IWebMock {
    public fun prepare()
    public fun tearDown()
}
