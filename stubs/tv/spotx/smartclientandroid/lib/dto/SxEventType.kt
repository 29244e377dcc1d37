// Stand-in for the ad SDK's player event types: no ad server here, so nothing sends them on its
// own; the DI's observable carries whatever is put into it.
package tv.spotx.smartclientandroid.lib.dto

enum class SxEventType {
    PLAY,
    PAUSE,
    TIME_UPDATE,
    VOLUME_CHANGE,
    ENDED,
    ERROR
}
