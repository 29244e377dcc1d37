/*
 * Adapts a two-argument change callback into a call on PlaybackInfoComponent: each invoke passes
 * only the new SxEventType, which may be null, to updateEventData. The scope and both stored views
 * are ignored.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope
import tv.spotx.smartclientandroid.lib.dto.SxEventType

private class PlaybackInfoComponentLambda(val applyView: View, val component:
PlaybackInfoComponent, val inlinedView:View)
    :Function2<IOnChangedScope<Any, SxEventType?>, SxEventType?, Unit> {
    override fun invoke(observeScope: IOnChangedScope<Any, SxEventType?>, type: SxEventType?) {
        component.updateEventData(type)
    }
}
