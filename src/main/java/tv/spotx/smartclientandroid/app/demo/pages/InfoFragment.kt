/*
 * Fills an info screen with three version texts: the app's build version name, a fixed SDK version
 * string, and a version pulled from a bundled JavaScript asset. When the view is torn down, it
 * clears the host activity's menuItemType.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import tv.spotx.smartclientandroid.app.demo.BuildConfig
import tv.spotx.smartclientandroid.app.demo.R
import tv.spotx.smartclientandroid.app.demo.TopLevel
import tv.spotx.smartclientandroid.app.demo.utils.readAsset

class InfoFragment : Fragment() {
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.fragment_info, container, false)!!
	}

	override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
		super.onViewCreated(v, savedInstanceState)

		requireView().findViewById<TextView>(R.id.appVersionNumText).also {
			it.text = BuildConfig.VERSION_NAME
		}
		requireView().findViewById<TextView>(R.id.sdkNumText).also {
			it.text = "2.1.20-dev-2"
		}

		context?.apply {
			readAsset("smartclientcore.min.js")?.also { script ->
				requireView().findViewById<TextView>(R.id.javascriptNumText).also {
					// Takes the first quoted value after serviceVersion: in the script, so text
					// containing serviceVersion:"1.0" shows 1.0. With no match, the not_available
					// string is shown instead.
					val ver = Regex("serviceVersion:\"(.*?)\"").find(script)?.groupValues?.getOrNull(1) ?: getString(R.string.not_available)
					it.text = ver
				}
			}
		}
	}

	override fun onDestroyView() {
		(activity as? TopLevel)?.apply {
			menuItemType = null
		}
		super.onDestroyView()
	}
}
