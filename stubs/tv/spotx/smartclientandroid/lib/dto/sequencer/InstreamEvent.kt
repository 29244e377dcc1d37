// Stand-in for the ad SDK's sequencer events: no ad server here, so the stand-in sequencer
// reports none.
package tv.spotx.smartclientandroid.lib.dto.sequencer

abstract class InstreamEvent
