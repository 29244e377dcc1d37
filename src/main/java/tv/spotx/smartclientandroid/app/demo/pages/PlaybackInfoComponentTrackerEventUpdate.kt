/*
 * Shows each new SmartclipTrackerEvent from an observed change in the tracker_event text view; the
 * view lookup and text change run in a coroutine started in component.mainScope, not directly in
 * the callback.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import android.widget.TextView
import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.delegates.IOnChangedScope
import tv.spotx.smartclientandroid.app.demo.R
import tv.spotx.smartclientandroid.lib.smartcorefacade.SmartclipTrackerEvent

internal class PlaybackInfoComponentTrackerEventUpdate(
    private val thisApplyView: View,
    private val component: PlaybackInfoComponent,
    private val view: View
) : Function2<IOnChangedScope<Any, SmartclipTrackerEvent>, SmartclipTrackerEvent, Unit> {
    override fun invoke(observe: IOnChangedScope<Any, SmartclipTrackerEvent>, tag: SmartclipTrackerEvent) {
        component.mainScope.launchEx {
            val textView = thisApplyView.findViewById<TextView>(R.id.tracker_event)
            // The event is rendered with toString and put into the info_section_tracker_event
            // string, using thisApplyView's context.
            textView.text = thisApplyView.context.getString(R.string.info_section_tracker_event, tag.toString())
        }
    }
}
