/*
 * Hosts a PlaybackInfoComponent built from a dependency container. The component is created once
 * the view exists and released when the view goes.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import tv.spotx.smartclientandroid.app.demo.R
import tv.spotx.smartclientandroid.lib.di.IKoinDi

class PlaybackInfo : Fragment() {
	private var di: IKoinDi? = null
	private var playbackInfoComponent: PlaybackInfoComponent? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_playback_info, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// di is set only by newInstance and is not kept in the fragment arguments, so a fragment
		// rebuilt through the plain constructor gets no component. A container that is not loaded
		// is skipped as well.
		di?.takeIf { it.loaded }?.also {
			playbackInfoComponent = PlaybackInfoComponent(it).apply {
				onViewCreated(view)
			}
		}
	}

	override fun onDestroyView() {
		playbackInfoComponent?.release()
		super.onDestroyView()
	}

	companion object {
		fun newInstance(di: IKoinDi): PlaybackInfo {
			return PlaybackInfo().also {
				it.di = di
			}
		}
	}
}
