package de.galrovan.utils.core_testing

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/**
 * The shared web mock scope that RequestScope extends and RespondScope wraps.
 */
public open class WebMockScope(
    override val resourceProvider: IResourceProvider,
    override val request: RecordedRequest,
    override val response: MockResponse
) : IWebMockScope
