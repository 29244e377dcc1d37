// Stand-in for the ad SDK's DI: no ad server here, so nothing feeds the observables on its own;
// they carry whatever is put into them.
package tv.spotx.smartclientandroid.lib.di

import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import de.galrovan.utils.observable.Observable
import de.galrovan.utils.time.duration.IDurationEx
import de.galrovan.utils.time.duration.seconds
import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import tv.spotx.smartclientandroid.lib.dto.SxAdUseCase
import tv.spotx.smartclientandroid.lib.dto.SxEventType
import tv.spotx.smartclientandroid.lib.dto.core.SxPublicAd
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamEvent
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamState
import tv.spotx.smartclientandroid.lib.outstream.VisibilityObserverState
import tv.spotx.smartclientandroid.lib.utils.TrackerRecorder
import tv.spotx.smartclientandroid.lib.video_player.SxVideoPlayerEvent

/**
 * One Koin application of its own per ad view or sequencer, counted in [KoinDiCounter] while
 * loaded.
 */
internal class KoinDi(private val useCase: SxAdUseCase) : IKoinDi {

    @Volatile
    private var application: KoinApplication? = null

    override val loaded: Boolean
        get() = application != null

    override fun getKoin(): Koin = checkNotNull(application) { "The $useCase DI is not loaded" }.koin

    fun load() {
        if (loaded) return
        application = koinApplication {
            modules(commonModule(), if (useCase == SxAdUseCase.INSTREAM) instreamModule() else outstreamModule())
        }
        KoinDiCounter.count(useCase, 1)
    }

    fun unload() {
        val loadedApplication = application ?: return
        application = null
        loadedApplication.close()
        KoinDiCounter.count(useCase, -1)
    }

    private fun commonModule() = module {
        // A new scope per injection: whoever injects it cancels its own.
        factory { MainCoroutineScope() }
        single { useCase }
        single { TrackerRecorder() }

        single(named("position")) { Observable(0L) }
        single(named("duration")) { Observable(0L) }
        single(named("positionToCore")) { Observable(0f) }
        single(named("durationToCore")) { Observable(0f) }
        single(named("positionFromCore")) { Observable(0f) }
        single(named("durationFromCore")) { Observable(0f) }
        single(named("volumeToCore")) { Observable(1f) }
        single(named("muteToCore")) { Observable(false) }
        single(named("TimeUpdateCounter")) { Observable(0) }
        single(named("EventRequesterCounter")) { Observable(0) }
        single<IDurationEx>(named("TIME_UPDATE_INTERVAL")) { 1.seconds }
        single<IDurationEx>(named("EVENT_REQUESTER_INTERVAL")) { 1.seconds }

        single(TypeQualifier(SxVideoPlayerEvent::class)) { Observable<SxVideoPlayerEvent?>(null) }
        single(TypeQualifier(SxPublicAd::class)) { Observable(SxPublicAd(SxPublicAd.Info(header = null))) }
        single(TypeQualifier(SxEventType::class)) { Observable<SxEventType?>(null) }
    }

    private fun outstreamModule() = module {
        single(TypeQualifier(VisibilityObserverState::class)) { Observable(VisibilityObserverState.INACTIVE) }
    }

    private fun instreamModule() = module {
        single(named("CheckJobCounter")) { Observable(0) }
        single<IDurationEx>(named("SEQUENCER_CHECK_INTERVAL")) { 1.seconds }
        single(TypeQualifier(InstreamState::class)) { Observable<InstreamState>(InstreamState.Inactive) }
        single(TypeQualifier(InstreamEvent::class)) { Observable<InstreamEvent?>(null) }
    }
}
