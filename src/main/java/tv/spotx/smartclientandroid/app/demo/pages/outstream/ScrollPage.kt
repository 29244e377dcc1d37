/*
 * Hosts two outstream ad views in one scrolling layout and pairs each with a PlaybackInfo panel
 * built from that view's di. Both ads load in onViewCreated from the shared
 * IDebugSettings.debugSettings, which is read only at that moment, so later changes to the
 * settings do not reload them. The resume, pause and destroy callbacks then pass the fragment's
 * lifecycle on to both ad views in the same order.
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

class ScrollPage : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_scroll_view, container, false)!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = getString(R.string.title_scroll)
        // The ad tag is required, so a null debugSettings or adTag throws NullPointerException
        // here. Opener, closer and bumper are passed only when separationForOutstream is exactly
        // true. When it is false or null, all three are sent as null.
        requireView().findViewById<SxAdView>(R.id.advertisement1).loadAd(
            IDebugSettings.debugSettings?.adTag!!,
            if (IDebugSettings.debugSettings?.separationForOutstream == true) IDebugSettings.debugSettings?.opener else null,
            if (IDebugSettings.debugSettings?.separationForOutstream == true) IDebugSettings.debugSettings?.closer else null,
            if (IDebugSettings.debugSettings?.separationForOutstream == true) IDebugSettings.debugSettings?.bumper else null
        )
        requireView().findViewById<SxAdView>(R.id.advertisement2).loadAd(
            IDebugSettings.debugSettings?.adTag!!,
            if (IDebugSettings.debugSettings?.separationForOutstream == true) IDebugSettings.debugSettings?.opener else null,
            if (IDebugSettings.debugSettings?.separationForOutstream == true) IDebugSettings.debugSettings?.closer else null,
            if (IDebugSettings.debugSettings?.separationForOutstream == true) IDebugSettings.debugSettings?.bumper else null
        )
        // One transaction fills both info containers. Replace swaps out any panel already in a
        // container, such as one the child manager restored after recreation.
        childFragmentManager.beginTransaction()
            .replace(R.id.playbackInfoAd1, PlaybackInfo.newInstance(requireView().findViewById<SxAdView>(R.id.advertisement1).di))
            .replace(R.id.playbackInfoAd2, PlaybackInfo.newInstance(requireView().findViewById<SxAdView>(R.id.advertisement2).di))
            .commit()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<SxAdView>(R.id.advertisement1).onResume()
        requireView().findViewById<SxAdView>(R.id.advertisement2).onResume()
    }

    override fun onPause() {
        // Ad views pause before super.onPause and resume after super.onResume, so they play only
        // while the fragment is resumed.
        requireView().findViewById<SxAdView>(R.id.advertisement1).onPause()
        requireView().findViewById<SxAdView>(R.id.advertisement2).onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // Both views are released before super.onDestroyView, while requireView still returns the
        // layout.
        requireView().findViewById<SxAdView>(R.id.advertisement1).release()
        requireView().findViewById<SxAdView>(R.id.advertisement2).release()
        super.onDestroyView()
    }
}
