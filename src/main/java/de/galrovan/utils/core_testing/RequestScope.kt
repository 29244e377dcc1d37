/*
 * Adds a path predicate to the shared web mock scope and applies it to the recorded request's
 * path.
 */
package de.galrovan.utils.core_testing

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/**
 * The predicate takes the path as receiver, for example { startsWith("/api") }.
 */
public class RequestScope(
    resourceProvider: IResourceProvider,
    request: RecordedRequest,
    response: MockResponse,
    val checkPath: String.() -> Boolean
) : WebMockScope(resourceProvider, request, response) {
    /** Returns false when the request has no path. */
    fun checkPath(): Boolean = request.path?.let { checkPath.invoke(it) } ?: false
}
