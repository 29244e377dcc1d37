// Stand-in for the ad SDK's tracking event: no ad server here, so nothing is tracked on its own;
// the TrackerRecorder's observable carries whatever is put into it.
package tv.spotx.smartclientandroid.lib.smartcorefacade

data class SmartclipTrackerEvent(val name: String) {
    override fun toString() = name
}
