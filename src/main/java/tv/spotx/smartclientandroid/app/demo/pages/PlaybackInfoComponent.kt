/*
 * Shows a live debug panel of ad playback data: player and core times, volume, player state,
 * latest ad and event types, job counters and, depending on the ad use case, visibility or
 * sequencer state. Every input comes from Koin as an observable. onViewCreated stores the view,
 * shows or hides the widgets for the use case, subscribes to each observable and keeps the
 * functions that end those subscriptions. Each callback calls an update method, which launches on
 * the shared main scope and writes one widget. onViewCreated must run before any update, and
 * release ends the subscriptions and cancels the scope.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import android.widget.TextView
import android.widget.Toast

import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import de.galrovan.utils.delegates.IOnChangedScope
import de.galrovan.utils.observable.Observable
import de.galrovan.utils.time.base.times
import de.galrovan.utils.time.duration.IDurationEx

import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.koin.core.get
import org.koin.core.inject
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.qualifier.named

import tv.spotx.smartclientandroid.app.demo.BuildConfig
import tv.spotx.smartclientandroid.app.demo.R
import tv.spotx.smartclientandroid.lib.di.IKoinDi
import tv.spotx.smartclientandroid.lib.di.KoinDiCounter
import tv.spotx.smartclientandroid.lib.dto.SxAdUseCase
import tv.spotx.smartclientandroid.lib.dto.SxEventType
import tv.spotx.smartclientandroid.lib.dto.core.SxPublicAd
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamEvent
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamState
import tv.spotx.smartclientandroid.lib.outstream.VisibilityObserverState
import tv.spotx.smartclientandroid.lib.smartcorefacade.SmartclipTrackerEvent
import tv.spotx.smartclientandroid.lib.smartcorefacade.Releasable
import tv.spotx.smartclientandroid.lib.utils.toGone
import tv.spotx.smartclientandroid.lib.utils.toVisible
import tv.spotx.smartclientandroid.lib.utils.TrackerRecorder
import tv.spotx.smartclientandroid.lib.video_player.PlaybackState
import tv.spotx.smartclientandroid.lib.video_player.SxVideoPlayerEvent

/**
 * Koin lookups go through the passed container by delegation, so every inject and get below
 * resolves against it.
 */
internal class PlaybackInfoComponent(
    di: IKoinDi
) : IKoinDi by di, Releasable {

    /**
     * Receiver for the observe calls in onViewCreated and the scope every update method launches
     * into; release cancels it.
     */
    internal val mainScope by inject<MainCoroutineScope>()

    private val useCase by inject<SxAdUseCase>()

    /**
     * Player position and duration in milliseconds; updateVideoTimes divides them by 1000 to show
     * seconds.
     */
    internal val videoPosition by inject<Observable<Long>>(named("position"))
    internal val videoDuration by inject<Observable<Long>>(named("duration"))

    /**
     * Values sent to and received from the core, all drawn on one line by updateVideoTimesCore.
     * The two duration observables are only read there and have no subscription, so only position
     * changes redraw that line.
     */
    private val videoPositionToCore by inject<Observable<Float>>(named("positionToCore"))
    private val videoDurationToCore by inject<Observable<Float>>(named("durationToCore"))
    private val videoPositionFromCore by inject<Observable<Float>>(named("positionFromCore"))
    private val videoDurationFromCore by inject<Observable<Float>>(named("durationFromCore"))
    private val volumeToCore by inject<Observable<Float>>(named("volumeToCore"))
    private val muteToCore by inject<Observable<Boolean>>(named("muteToCore"))

    /**
     * A null event, or one with no playback state, is skipped by its subscriber.
     */
    private val videoPlayerEvents by inject<Observable<SxVideoPlayerEvent?>>(TypeQualifier(SxVideoPlayerEvent::class))
    private val publicAds by inject<Observable<SxPublicAd>>(TypeQualifier(SxPublicAd::class))
    private val eventTypes by inject<Observable<SxEventType?>>(TypeQualifier(SxEventType::class))

    /**
     * Fetched from Koin only for outstream; any other use case gets a local observable fixed at
     * INACTIVE, so the subscription list in onViewCreated stays the same for both cases. Being
     * lazy, the lookup runs on first access, inside onViewCreated.
     */
    private val debugVisibilityObserverStates by lazy {
        if (useCase == SxAdUseCase.OUTSTREAM)
            get<Observable<VisibilityObserverState>>(TypeQualifier(VisibilityObserverState::class))
        else
            Observable(VisibilityObserverState.INACTIVE)
    }

    private val timeUpdateCounter by inject<Observable<Int>>(named("TimeUpdateCounter"))
    private val eventRequesterCounter by inject<Observable<Int>>(named("EventRequesterCounter"))
    /**
     * Same pattern for the instream-only sources here and below: when useCase is not INSTREAM, a
     * local observable holding 0, Inactive or null is used in place of the Koin lookup.
     */
    private val checkJobCounter by lazy {
        if (useCase == SxAdUseCase.INSTREAM)
            get<Observable<Int>>(named("CheckJobCounter"))
        else
            Observable(0)
    }

    private val debugSequencerState by lazy {
        if (useCase == SxAdUseCase.INSTREAM)
            get<Observable<InstreamState>>(TypeQualifier(InstreamState::class))
        else
            Observable<InstreamState>(InstreamState.Inactive)
    }

    private val debugSequenceEvent by lazy {
        if (useCase == SxAdUseCase.INSTREAM)
            get<Observable<InstreamEvent?>>(TypeQualifier(InstreamEvent::class))
        else
            Observable<InstreamEvent?>(null)
    }

    private val trackerRecorder by inject<TrackerRecorder>()

    /**
     * Set in onViewCreated; an update method reached before that throws
     * UninitializedPropertyAccessException inside its coroutine.
     */
    private lateinit var view: View

    /**
     * Functions that end each subscription, one per list entry; null until onViewCreated runs.
     */
    private var jobs: List<() -> Unit>? = null

    /**
     * Last sequencer state written, so the state line can show the previous state next to the new
     * one.
     */
    private var prevState: InstreamState? = null

    @Suppress("LocalVariableName")
    fun onViewCreated(view: View) {
        this.view = view
        val visibilityIndicator = view.findViewById<JobStateIndicator>(R.id.visibility_indicator)
        // Instream hides the visibility indicator and shows the check-job and sequencer widgets;
        // outstream does the reverse, matching which observables come from Koin for each case.
        if (useCase == SxAdUseCase.INSTREAM) visibilityIndicator.toGone() else visibilityIndicator.toVisible()
        val checkJobState = view.findViewById<JobStateIndicator>(R.id.check_job_state)
        if (useCase == SxAdUseCase.INSTREAM) checkJobState.toVisible() else checkJobState.toGone()
        val sequencerState = view.findViewById<TextView>(R.id.sequencer_state)
        if (useCase == SxAdUseCase.INSTREAM) sequencerState.toVisible() else sequencerState.toGone()
        val sequencerEvent = view.findViewById<TextView>(R.id.sequencer_event)
        if (useCase == SxAdUseCase.INSTREAM) sequencerEvent.toVisible() else sequencerEvent.toGone()
        // observe is called with mainScope as receiver. Each list entry is the function that ends
        // one subscription, and release calls them in list order.
        with(mainScope) {
            jobs = listOf(
                videoPosition.observe {
                    updateVideoTimes(it, videoDuration.value)
                },
                videoDuration.observe {
                    updateVideoTimes(videoPosition.value, it)
                },
                videoPositionToCore.observe {
                    updateVideoTimesCore()
                },
                videoPositionFromCore.observe {
                    updateVideoTimesCore()
                },
                volumeToCore.observe {
                    updateVolumeAndMute()
                },
                muteToCore.observe {
                    updateVolumeAndMute()
                },
                videoPlayerEvents.observe {
                    // Events without a playback state leave the state line unchanged.
                    updateVideoState(it?.videoPlaybackState ?: return@observe)
                },
                publicAds.observe {
                    updateAdData(it)
                },
                eventTypes.observe {
                    updateEventData(it)
                },
                debugVisibilityObserverStates.observe {
                    // Repeats the lazy choice: for instream the local INACTIVE value is never
                    // drawn.
                    when (useCase) {
                        SxAdUseCase.INSTREAM -> {}
                        SxAdUseCase.OUTSTREAM -> updateVisibilityObserverState(it)
                    }
                },
                timeUpdateCounter.observe {
                    updateTimeUpdateIndicator(it)
                },
                eventRequesterCounter.observe {
                    updateEventRequesterState(it)
                },
                checkJobCounter.observe {
                    when (useCase) {
                        SxAdUseCase.INSTREAM -> updateCheckJobStateIndicator(it)
                        SxAdUseCase.OUTSTREAM -> {}
                    }
                },
                debugSequencerState.observe {
                    when (useCase) {
                        SxAdUseCase.INSTREAM -> updateSequencerState(it)
                        SxAdUseCase.OUTSTREAM -> {}
                    }
                },
                debugSequenceEvent.observe {
                    when (useCase) {
                        SxAdUseCase.INSTREAM -> updateSequencerEvent(it ?: return@observe)
                        SxAdUseCase.OUTSTREAM -> {}
                    }
                },
                trackerRecorder.tagObservable.observe {
                    // In debug builds every tracking event, null included, shows a toast before
                    // the null check below.
                    if (BuildConfig.DEBUG) {
                        Toast.makeText(view.context, "Tracking event $it", Toast.LENGTH_SHORT).show()
                    }
                    // A null event writes nothing, so the line gets this scope only with non-null events.
                    @Suppress("UNCHECKED_CAST")
                    PlaybackInfoComponentTrackerEventUpdate(view, this@PlaybackInfoComponent, view)(
                        this as IOnChangedScope<Any, SmartclipTrackerEvent>, it ?: return@observe)
                },
                KoinDiCounter.update(PlaybackInfoComponentDiCounterUpdate(view, this@PlaybackInfoComponent, view)::invoke)
            )
        }
    }

    /**
     * Converts milliseconds to seconds, flooring position at 0 and duration at -1. For example,
     * position 1500 and duration -9000 pass 1.5 and -1.0 to the string format.
     */
    internal fun updateVideoTimes(position: Long, duration: Long) {
        mainScope.launch {
            val times = view.findViewById<TextView>(R.id.exo_times)
            times.text = view.context.getString(
                R.string.info_section_times,
                (position / 1000f).coerceAtLeast(0f),
                (duration / 1000f).coerceAtLeast(-1f)
            )
        }
    }

    /**
     * Reads all four core values when it runs, not just the one that changed, so each redraw shows
     * a consistent snapshot.
     */
    internal fun updateVideoTimesCore() {
        mainScope.launch {
            val coreTimes = view.findViewById<TextView>(R.id.core_times)
            coreTimes.text = view.context.getString(
                R.string.info_section_core_times,
                videoPositionToCore.value,
                videoDurationToCore.value,
                videoPositionFromCore.value,
                videoDurationFromCore.value
            )
        }
    }

    /**
     * Reads both current values, so a change to either volume or mute redraws the full line.
     */
    internal fun updateVolumeAndMute() {
        mainScope.launch {
            val volume = view.findViewById<TextView>(R.id.volume)
            volume.text = view.context.getString(
                R.string.info_section_volume,
                volumeToCore.value,
                muteToCore.value
            )
        }
    }

    /**
     * Writes the enum name of the playback state.
     */
    internal fun updateVideoState(state: PlaybackState) {
        mainScope.launch {
            val exoState = view.findViewById<TextView>(R.id.exo_state)
            exoState.text = view.context.getString(R.string.info_section_exo_state, state.name)
        }
    }

    /**
     * Writes the type from the ad's info header. If the header or its type is null, the launch
     * returns and the previous text stays.
     */
    internal fun updateAdData(ad: SxPublicAd) {
        mainScope.launch {
            with(view.context ?: return@launch) {
                val latestEventTypeFromCore =
                    view.findViewById<TextView>(R.id.latest_event_type_from_core)
                latestEventTypeFromCore.text =
                    getString(R.string.info_section_latest_event_type_from_core, ad.info.header?.type ?: return@launch)
            }
        }
    }

    /**
     * TIME_UPDATE events return early, so frequent time ticks never overwrite the last other
     * event. A null event type reaches the string format as null.
     */
    internal fun updateEventData(eventType: SxEventType?) {
        mainScope.launch {
            when (eventType) {
                // ignore time updates
                SxEventType.TIME_UPDATE -> return@launch
                else -> {}
            }
            val latestEventToCore = view.findViewById<TextView>(R.id.latest_event_to_core)
            latestEventToCore.text = view.context.getString(R.string.info_section_latest_event_to_core, eventType?.name)
        }
    }

    /**
     * Labels the indicator with the count. The duration passed to configureJobState is three times
     * TIME_UPDATE_INTERVAL, looked up from Koin on every update.
     */
    internal fun updateTimeUpdateIndicator(count: Int) {
        mainScope.launch {
            view.findViewById<JobStateIndicator>(R.id.time_update_send).configureJobState(
                "T: $count",
                get<IDurationEx>(named("TIME_UPDATE_INTERVAL")).times(3),
                mainScope
            )
        }
    }

    /**
     * Same as the time-update indicator, using three times EVENT_REQUESTER_INTERVAL.
     */
    internal fun updateEventRequesterState(count: Int) {
        mainScope.launch {
            view.findViewById<JobStateIndicator>(R.id.event_requester_state).configureJobState(
                "E: $count",
                get<IDurationEx>(named("EVENT_REQUESTER_INTERVAL")).times(3),
                mainScope
            )
        }
    }

    /**
     * Passes STATIC_VISIBLE instead of an interval. The when must cover every
     * VisibilityObserverState value, so adding a value stops this from compiling until it is
     * mapped.
     */
    internal fun updateVisibilityObserverState(state: VisibilityObserverState) {
        mainScope.launch {
            view.findViewById<JobStateIndicator>(R.id.visibility_indicator)
                .configureJobState(
                    "V: $state",
                    JobStateIndicator.STATIC_VISIBLE,
                    mainScope,
                    state = when (state) {
                        // Visible maps to POSITIVE, invisible to ACTIVE and inactive to INACTIVE.
                        VisibilityObserverState.VISIBLE -> JobStateIndicator.Companion.State.POSITIVE
                        VisibilityObserverState.INVISIBLE -> JobStateIndicator.Companion.State.ACTIVE
                        VisibilityObserverState.INACTIVE -> JobStateIndicator.Companion.State.INACTIVE
                    }
                )
        }
    }

    /**
     * Unlike the two counters above, SEQUENCER_CHECK_INTERVAL is passed without multiplying.
     */
    internal fun updateCheckJobStateIndicator(count: Int) {
        mainScope.launch {
            view.findViewById<JobStateIndicator>(R.id.check_job_state)
                .configureJobState(
                    "C: $count",
                    get<IDurationEx>(named("SEQUENCER_CHECK_INTERVAL")),
                    mainScope
                )
        }
    }

    internal fun updateSequencerState(state: InstreamState) {
        mainScope.launch {
            val sequencerState = view.findViewById<TextView>(R.id.sequencer_state)
            // On the first call prevState is null, so the previous-state slot gets an empty
            // string.
            sequencerState.text = view.context.getString(R.string.info_section_sequencer_state, prevState ?: "", state)
            // Updated after the text is set, so the next call shows this state as the previous
            // one.
            prevState = state
        }
    }

    /**
     * Writes the event's string form; null events never reach here, because the subscription drops
     * them.
     */
    internal fun updateSequencerEvent(event: InstreamEvent) {
        mainScope.launch {
            val sequencerEvent = view.findViewById<TextView>(R.id.sequencer_event)
            sequencerEvent.text = view.context.getString(R.string.info_section_sequencer_event, event)
        }
    }

    /**
     * If onViewCreated never ran, jobs is null and only the scope is cancelled.
     */
    override fun release() {
        jobs?.forEach { it() }
        // Cancelling after the subscriptions end means pending update coroutines are cancelled,
        // and any later launch into this scope does not run its body.
        mainScope.cancel()
    }
}
