/*
 * Tests the core testing helpers: infix assertions with optional failure messages, whole-text
 * regex matching, the Tester entry point, runTest with and without a timeout, and the web mock
 * scopes built over a request recorded by MockWebServer. Most checks go through failure(), which
 * turns a failing assertion into its message so the exact text can be compared, with null meaning
 * the block passed.
 */
package de.galrovan.utils.core_testing

import de.galrovan.utils.core_testing.assertion.Tester
import de.galrovan.utils.core_testing.assertion.assert
import de.galrovan.utils.core_testing.assertion.onFail
import de.galrovan.utils.core_testing.assertion.times
import de.galrovan.utils.time.duration.milliseconds
import java.io.InputStream
import junit.framework.AssertionFailedError
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class CoreTestingTest {

    /**
     * Only AssertionFailedError is caught, so any other exception escapes and fails the test
     * itself rather than being reported as a message.
     */
    private fun failure(block: () -> Unit): String? =
        try {
            block()
            null
        } catch (e: AssertionFailedError) {
            e.message
        }

    @Test
    fun assertionsPassAndFailWithTheirMessages() {
        assertEquals(null, failure { 6 assert 6 })
        // The right operand is the expected value and the left the actual one, giving JUnit's
        // usual "expected:<7> but was:<6>" text.
        assertEquals("expected:<7> but was:<6>", failure { 6 assert 7 })
        assertEquals("foo expected:<45> but was:<6>", failure { 6 onFail "foo" assert 45 })
        // The lambda form receives an object with expected and actual, so here 5 and 6 build the
        // prefix "e5a6".
        assertEquals("e5a6 expected:<5> but was:<6>", failure { 6 onFail { "e${it.expected}a${it.actual}" } assert 5 })
        assertEquals(2 to 3, 2 times 3)
    }

    @Test
    fun aRegexMustMatchTheWholeText() {
        assertEquals(null, failure { "foo" assert "f.o".toRegex() })
        // "fo" matches only a prefix of "foo", so the check fails, and the message is the onFail
        // text alone with no expected and actual part.
        assertEquals("moo", failure { "foo" onFail "moo" assert "fo".toRegex() })
    }

    @Test
    fun testerStopsAtItsFirstFailingAssertion() {
        // The expected text is the same one the onFail "foo" assert 45 case produces above.
        assertEquals("foo expected:<45> but was:<6>", failure { Tester.main(emptyArray()) })
    }

    @Test
    fun runTestRunsABlockWithinItsTimeout() {
        var ran = false
        // Without a timeout argument the 10 ms delay runs to its end.
        runTest { delay(10); ran = true }
        assertTrue(ran)
        val timedOut = try {
            // With 50 ms against a 5 s delay the timeout fires, and the
            // TimeoutCancellationException escapes runTest to the caller.
            runTest(50.milliseconds) { delay(5_000) }
            false
        } catch (e: TimeoutCancellationException) {
            true
        }
        assertTrue(timedOut)
    }

    @Test
    fun webMockScopesReadARecordedRequest() {
        val server = MockWebServer()
        // One empty response is queued before the call, so the call gets an answer.
        server.enqueue(MockResponse())
        server.start()
        OkHttpClient().newCall(Request.Builder().url(server.url("/ads/vast.xml")).build()).execute().close()
        // takeRequest follows execute, so the recorded request is already there when it is taken.
        val request = server.takeRequest()
        server.shutdown()
        val provider = object : IResourceProvider {
            override fun getString(id: Int) = "string $id"
            override fun readAsset(fileName: String): InputStream = fileName.byteInputStream()
        }
        val response = MockResponse()

        // The lambda is given the recorded path "/ads/vast.xml" as its receiver, which starts with
        // "/ads/" and does not end with ".json".
        assertTrue(RequestScope(provider, request, response) { startsWith("/ads/") }.checkPath())
        assertFalse(RequestScope(provider, request, response) { endsWith(".json") }.checkPath())

        // RespondScope wraps a RequestScope and must hand back the very same request, response and
        // provider instances.
        val respond = RespondScope(RequestScope(provider, request, response) { true })
        assertSame(request, respond.request)
        assertSame(response, respond.response)
        assertSame(provider, respond.resourceProvider)
    }
}
