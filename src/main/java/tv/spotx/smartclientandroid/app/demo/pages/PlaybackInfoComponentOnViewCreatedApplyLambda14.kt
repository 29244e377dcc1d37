/*
 * Passes each new InstreamState from an observed property change, unchanged, to
 * updateSequencerState on the component, so the sequencer state display follows the observed
 * value; the change scope is not read.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamState

internal class PlaybackInfoComponentOnViewCreatedApplyLambda14(
    private val thisApplyView: View,
    private val component: PlaybackInfoComponent,
    private val view: View
) : Function2<IOnChangedScope<Any, InstreamState>, InstreamState, Unit> {
    override fun invoke(observe: IOnChangedScope<Any, InstreamState>, state: InstreamState) {
        component.updateSequencerState(state)
    }
}
