/*
 * WebViewClient that keeps every navigation inside the same WebView. Both overloads load the
 * requested URL in the view and return true, so the system does not hand the URL to another app.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class SxTestPageWebViewClient : WebViewClient() {


    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Load link in same page
        view?.loadUrl(url)
        return true // Indicate we handled the URL
    }

    /**
     * Newer platform levels call this request-based overload; the String overload above serves
     * older ones.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        view?.loadUrl(request?.url.toString())
        return true
    }
}
