/*
 * Shows two integer counts in the debug_di_output text view each time it is invoked, formatting
 * them through the info_section_di_counts string resource inside a coroutine started in
 * component.mainScope.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import android.widget.TextView
import de.galrovan.utils.coroutines.builder.launchEx
import tv.spotx.smartclientandroid.app.demo.R

internal class PlaybackInfoComponentDiCounterUpdate(
    private val thisApplyView: View,
    private val component: PlaybackInfoComponent,
    private val view: View
) : Function2<Int, Int, Unit> {
    override fun invoke(outstream: Int, instream: Int) {
        component.mainScope.launchEx {
            val di = thisApplyView.findViewById<TextView>(R.id.debug_di_output)
            // The format arguments go in the order outstream, then instream.
            di.text = view.context.getString(R.string.info_section_di_counts, outstream, instream)
        }
    }
}
