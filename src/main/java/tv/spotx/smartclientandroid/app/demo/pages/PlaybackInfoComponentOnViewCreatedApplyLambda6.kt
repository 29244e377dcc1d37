package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

internal class PlaybackInfoComponentOnViewCreatedApplyLambda6(
    private val thisApplyView: View,
    private val component: PlaybackInfoComponent,
    private val view: View
) : Lambda<Unit>(2),
        Function2<IOnChangedScope<Any, Boolean>, Boolean, Unit> {
    override fun invoke(observe: IOnChangedScope<Any, Boolean>, @Suppress("UNUSED_PARAMETER") muted: Boolean) {
        // A mute toggle redraws volume too, since the shared update reads both values fresh from
        // the component.
        component.updateVolumeAndMute()
    }
}
