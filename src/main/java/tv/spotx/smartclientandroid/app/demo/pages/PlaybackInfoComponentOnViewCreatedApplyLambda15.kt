package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamEvent

internal class PlaybackInfoComponentOnViewCreatedApplyLambda15(
    private val thisApplyView: View,
    private val component: PlaybackInfoComponent,
    private val view: View
) : Function2<IOnChangedScope<Any, InstreamEvent?>, InstreamEvent?, Unit> {
    override fun invoke(observe: IOnChangedScope<Any, InstreamEvent?>, event: InstreamEvent?) {
        // A null event is dropped here, so the last shown event stays in place.
        component.updateSequencerEvent(event ?: return)
    }
}
