// Stand-in for the ad SDK's tracking recorder: no ad server here, so no tracking event comes on
// its own; the observable carries whatever is put into it.
package tv.spotx.smartclientandroid.lib.utils

import de.galrovan.utils.observable.Observable
import tv.spotx.smartclientandroid.lib.smartcorefacade.SmartclipTrackerEvent

class TrackerRecorder {
    val tagObservable = Observable<SmartclipTrackerEvent?>(null)
}
