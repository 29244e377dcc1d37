/*
 * Shows one vertical outstream ad view, loaded once from the shared IDebugSettings.debugSettings
 * when the view is created. The view then follows the fragment's resume, pause and view
 * destruction. Unlike the other outstream pages, it attaches no playback info panel.
 */
package tv.spotx.smartclientandroid.app.demo.pages.outstream

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import tv.spotx.smartclientandroid.app.demo.R
import tv.spotx.smartclientandroid.lib.SxAdView
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings

class VerticalAdPage : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_vertical_ad_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = getString(R.string.title_vertical_ad)

        // A null debugSettings or adTag throws here. Opener, closer and bumper are sent only when
        // separationForOutstream is true, and as null otherwise.
        requireView().findViewById<SxAdView>(R.id.advertisement).loadAd(
            IDebugSettings.debugSettings?.adTag!!,
            if (IDebugSettings.debugSettings?.separationForOutstream == true) IDebugSettings.debugSettings?.opener else null,
            if (IDebugSettings.debugSettings?.separationForOutstream == true) IDebugSettings.debugSettings?.closer else null,
            if (IDebugSettings.debugSettings?.separationForOutstream == true) IDebugSettings.debugSettings?.bumper else null)
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<SxAdView>(R.id.advertisement).onResume()
    }

    override fun onPause() {
        requireView().findViewById<SxAdView>(R.id.advertisement).onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // Release must come before super.onDestroyView, while requireView can still return the
        // layout.
        requireView().findViewById<SxAdView>(R.id.advertisement).release()
        super.onDestroyView()
    }
}
