/*
 * Tests the outstream pages opened from the drawer. Each ad view logs an "ad request" line naming
 * its tag, opener, closer and bumper, and the tests read these lines back from LogCache to see
 * which settings went into the load. Playback times are written into an ad view's Koin
 * observables, and the text of its info panel is then checked. The web test page is checked for
 * its settings, its first loaded page and how it handles link loads.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.net.Uri
import android.text.Html
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import de.galrovan.utils.observable.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.spotx.smartclientandroid.app.demo.R
import tv.spotx.smartclientandroid.app.demo.idleMainLooper
import tv.spotx.smartclientandroid.app.demo.launchTopLevel
import tv.spotx.smartclientandroid.app.demo.open
import tv.spotx.smartclientandroid.app.demo.page
import tv.spotx.smartclientandroid.app.demo.pickMenuEntry
import tv.spotx.smartclientandroid.app.demo.text
import tv.spotx.smartclientandroid.lib.SxAdView
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings
import tv.spotx.smartclientandroid.lib.utils.LogCache

@RunWith(RobolectricTestRunner::class)
class OutstreamPagesTest {

    /**
     * Formatted messages hold HTML, so each is turned into plain text and cut after " I "; only
     * the last count matches are kept, so lines left by earlier tests are ignored.
     */
    private fun lastAdRequests(count: Int) = LogCache.messagesFormatted
        .map { Html.fromHtml(it, Html.FROM_HTML_MODE_COMPACT).toString().substringAfter(" I ") }
        .filter { it.startsWith("SxAdView: ad request") }.takeLast(count)

    /**
     * Absent values print as "null", which is what an ad view without opener, closer or bumper
     * logs.
     */
    private fun request(tag: Uri?, opener: Uri? = null, closer: Uri? = null, bumper: Uri? = null) =
        "SxAdView: ad request adTag=$tag; opener=$opener; closer=$closer; bumper=$bumper"

    /**
     * Position and duration are in milliseconds; the idle lets the panel update its text.
     */
    private fun SxAdView.putTimes(position: Long, duration: Long) = with(di.getKoin()) {
        get<Observable<Long>>(named("position")).value = position
        get<Observable<Long>>(named("duration")).value = duration
        idleMainLooper()
    }

    @Test
    fun singlePageLoadsTheSettingsAdTagAndShowsItsTimes() {
        val activity = launchTopLevel()
        val view = activity.open(R.id.nav_single_with_ui)
        assertEquals(listOf(request(IDebugSettings.debugSettings!!.adTag)), lastAdRequests(1))
        view.findViewById<SxAdView>(R.id.advertisement).putTimes(12500, 60000)
        // 12500 ms and 60000 ms are shown in seconds with one decimal, as 12.5 and 60.0.
        assertEquals("Exo: 12.5 / 60.0", view.text(R.id.exo_times))
        // The panel goes with the view when Settings puts the page on the back stack.
        val page = activity.page!!
        activity.pickMenuEntry(R.id.action_settings)
        assertNull(page.childFragmentManager.findFragmentById(R.id.playerInfoContainer))
    }

    @Test
    fun separationForOutstreamPassesOpenerCloserAndBumper() {
        val activity = launchTopLevel()
        // The flag is set before the page opens, so the very first request already carries opener,
        // closer and bumper.
        val settings = IDebugSettings.debugSettings!!.apply { separationForOutstream = true }
        activity.open(R.id.nav_single_with_ui)
        assertEquals(listOf(request(settings.adTag, settings.opener, settings.closer, settings.bumper)), lastAdRequests(1))
    }

    @Test
    fun scrollPageLoadsTwoAdViewsEachWithItsOwnPanel() {
        val view = launchTopLevel().open(R.id.nav_scrolling_pane_v2)
        // Two ad views mean two identical requests, and each view writes into its own panel.
        assertEquals(List(2) { request(IDebugSettings.debugSettings!!.adTag) }, lastAdRequests(2))
        view.findViewById<SxAdView>(R.id.advertisement1).putTimes(1000, 2000)
        view.findViewById<SxAdView>(R.id.advertisement2).putTimes(3000, 4000)
        assertEquals("Exo: 1.0 / 2.0", view.findViewById<View>(R.id.playbackInfoAd1).text(R.id.exo_times))
        assertEquals("Exo: 3.0 / 4.0", view.findViewById<View>(R.id.playbackInfoAd2).text(R.id.exo_times))
    }

    @Test
    fun verticalAdPageLoadsOneAdViewWithoutPanel() {
        val activity = launchTopLevel()
        val view = activity.open(R.id.nav_scrolling_pane_with_ui)
        // The page's root view is the SxAdView itself, and no exo_times view exists anywhere in
        // the activity.
        assertTrue((view as SxAdView).di.loaded)
        assertEquals(listOf(request(IDebugSettings.debugSettings!!.adTag)), lastAdRequests(1))
        assertNull(activity.findViewById<View>(R.id.exo_times))
    }

    @Test
    fun webTestPageLoadsTheTestPageAndOpensLinksInPlace() {
        val activity = launchTopLevel()
        val webView = activity.open(R.id.nav_sx_video_test) as WebView
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.domStorageEnabled)
        // The user-agent suffix carries the same number as VERSION_NAME.
        assertTrue(webView.settings.userAgentString.endsWith(" SxMobileSDK/2.1.20-dev-2"))
        assertEquals(activity.getString(R.string.sx_smartplay_test_page_url), shadowOf(webView).lastLoadedUrl)
        // Both the String overload and the WebResourceRequest overload return true and load the
        // link in the same WebView.
        assertTrue(webView.webViewClient.shouldOverrideUrlLoading(webView, "https://example.com/a/"))
        assertEquals("https://example.com/a/", shadowOf(webView).lastLoadedUrl)
        val link = "https://example.com/b/"
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        assertTrue(webView.webViewClient.shouldOverrideUrlLoading(webView, request))
        assertEquals(link, shadowOf(webView).lastLoadedUrl)
    }
}
