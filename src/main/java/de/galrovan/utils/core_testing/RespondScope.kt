/*
 * Wraps a WebMockScope and forwards request, response and resourceProvider to it through
 * delegation.
 */
package de.galrovan.utils.core_testing

public class RespondScope(
    webMockScope: WebMockScope,
) : IWebMockScope by webMockScope
