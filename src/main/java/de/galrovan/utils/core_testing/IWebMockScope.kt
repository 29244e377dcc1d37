/*
 * Bundles a recorded MockWebServer request, its MockResponse and an IResourceProvider as read-only
 * properties.
 */
package de.galrovan.utils.core_testing

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

public interface IWebMockScope {
    public val request: RecordedRequest
    public val response: MockResponse
    public val resourceProvider: IResourceProvider
}
