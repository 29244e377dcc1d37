// Stand-in for the ad SDK's use case type: no ad server here; an ad view is OUTSTREAM, a
// sequencer INSTREAM.
package tv.spotx.smartclientandroid.lib.dto

enum class SxAdUseCase {
    INSTREAM,
    OUTSTREAM
}
