/*
 * Passes each new SxPublicAd from an observed property change, unchanged, to updateAdData on the
 * component, so the ad details shown follow the observed ad value.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope
import tv.spotx.smartclientandroid.lib.dto.core.SxPublicAd

internal class PlaybackInfoComponentOnViewCreatedApplyLambda8(
    private val thisApplyView: View,
    private val component: PlaybackInfoComponent,
    private val view: View
) : Function2<IOnChangedScope<Any, SxPublicAd>, SxPublicAd, Unit> {
    override fun invoke(observe: IOnChangedScope<Any, SxPublicAd>, ad: SxPublicAd) {
        component.updateAdData(ad)
    }
}
