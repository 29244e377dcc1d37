// Stand-in for the ad SDK's outstream ad view: no ad server here, so an ad request brings no ad;
// the view stays empty and keeps its DI's visibility state.
package tv.spotx.smartclientandroid.lib

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import de.galrovan.utils.log.Log
import de.galrovan.utils.observable.Observable
import org.koin.core.qualifier.TypeQualifier
import tv.spotx.smartclientandroid.lib.di.IKoinDi
import tv.spotx.smartclientandroid.lib.di.KoinDi
import tv.spotx.smartclientandroid.lib.dto.SxAdUseCase
import tv.spotx.smartclientandroid.lib.outstream.VisibilityObserverState

class SxAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val koinDi = KoinDi(SxAdUseCase.OUTSTREAM)

    /**
     * Loaded (and counted) from [loadAd] until [release].
     */
    val di: IKoinDi
        get() = koinDi

    fun loadAd(adTag: Uri, opener: Uri?, closer: Uri?, bumper: Uri?) {
        koinDi.load()
        Log.i("SxAdView: ad request adTag=$adTag; opener=$opener; closer=$closer; bumper=$bumper")
    }

    fun onResume() = setVisibilityState(VisibilityObserverState.VISIBLE)

    fun onPause() = setVisibilityState(VisibilityObserverState.INVISIBLE)

    fun release() {
        setVisibilityState(VisibilityObserverState.INACTIVE)
        koinDi.unload()
    }

    private fun setVisibilityState(state: VisibilityObserverState) {
        if (!koinDi.loaded) return
        koinDi.getKoin()
            .get<Observable<VisibilityObserverState>>(TypeQualifier(VisibilityObserverState::class))
            .value = state
    }
}
