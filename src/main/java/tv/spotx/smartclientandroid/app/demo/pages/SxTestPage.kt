/*
 * Fragment that shows a web test page. onCreateView inflates the layout. onViewCreated sets the
 * activity title, configures the WebView's settings, installs SxTestPageWebViewClient and then
 * loads the URL from a string resource. The settings and the client are set before loadUrl, so the
 * first page load already uses them.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.Fragment
import tv.spotx.smartclientandroid.app.demo.R

class SxTestPage : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sx_test_page, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activity is null when the fragment is detached, and then the title is not set.
        activity?.let { it.setTitle("SmartPlay Test Page") }

        // Each findViewById here returns the same WebView, so the settings, the client and the
        // load below all apply to one view.
        requireView().findViewById<WebView>(R.id.web_view).settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            setSupportZoom(false)
            loadWithOverviewMode = true
            useWideViewPort = true
            setSupportMultipleWindows(true)
            javaScriptCanOpenWindowsAutomatically = true
            allowUniversalAccessFromFileURLs = true

            allowFileAccessFromFileURLs = true

            blockNetworkLoads = false
            setPluginState(WebSettings.PluginState.ON)

            // With LOAD_NO_CACHE every load goes to the network instead of the HTTP cache.
            setCacheMode(WebSettings.LOAD_NO_CACHE)

            setAppCacheEnabled(false)
            mediaPlaybackRequiresUserGesture = false

            // Appends a fixed token to the WebView's default user agent, so the page can recognise
            // requests from this app.
            userAgentString += " SxMobileSDK/2.1.20-dev-2"
        }
        // !! Allows the webview console to be viewed in chrome "chrome://inspect" !!
        WebView.setWebContentsDebuggingEnabled(true)


        // Without this client, link clicks could leave the app for an external browser.
        requireView().findViewById<WebView>(R.id.web_view).webViewClient = SxTestPageWebViewClient()
        requireView().findViewById<WebView>(R.id.web_view).loadUrl(getString(R.string.sx_smartplay_test_page_url))
    }


}
