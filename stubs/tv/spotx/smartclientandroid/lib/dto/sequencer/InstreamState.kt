// Stand-in for the ad SDK's sequencer state: no ad server here, so the stand-in sequencer stays
// Inactive.
package tv.spotx.smartclientandroid.lib.dto.sequencer

abstract class InstreamState {
    data object Inactive : InstreamState()
}
