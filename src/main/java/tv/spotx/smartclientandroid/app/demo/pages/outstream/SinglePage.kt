/*
 * Shows one outstream ad view with a PlaybackInfo panel fed from that view's di. The ad is loaded
 * once in onViewCreated from the shared IDebugSettings.debugSettings. It is then resumed, paused
 * and finally released along with the fragment's view, and the info panel is removed just before
 * that release.
 */
package tv.spotx.smartclientandroid.app.demo.pages.outstream

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import tv.spotx.smartclientandroid.app.demo.R
import tv.spotx.smartclientandroid.app.demo.pages.PlaybackInfo
import tv.spotx.smartclientandroid.lib.SxAdView
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings

class SinglePage : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_single, container, false)!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws NullPointerException when debugSettings or its adTag is null. The three
        // separation assets are sent only when separationForOutstream is true.
        requireView().findViewById<SxAdView>(R.id.advertisement).loadAd(
            IDebugSettings.debugSettings?.adTag!!,
            if (IDebugSettings.debugSettings?.separationForOutstream == true) IDebugSettings.debugSettings?.opener else null,
            if (IDebugSettings.debugSettings?.separationForOutstream == true) IDebugSettings.debugSettings?.closer else null,
            if (IDebugSettings.debugSettings?.separationForOutstream == true) IDebugSettings.debugSettings?.bumper else null
        )
        activity?.title = getString(R.string.title_outstream)
        // Uses replace rather than add, so a recreated page does not stack a second info panel in
        // the container.
        childFragmentManager.beginTransaction()
            .replace(R.id.playerInfoContainer, PlaybackInfo.newInstance(requireView().findViewById<SxAdView>(R.id.advertisement).di))
            .commit()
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
        // Removes the playback info panel; the page is stopped by now, so state loss is allowed.
        childFragmentManager.findFragmentById(R.id.playerInfoContainer)?.let { info ->
            childFragmentManager.beginTransaction()
                .remove(info)
                .commitAllowingStateLoss()
        }
        // The ad view is released after its panel is detached and before super.onDestroyView tears
        // down the view.
        requireView().findViewById<SxAdView>(R.id.advertisement).release()
        super.onDestroyView()
    }
}
