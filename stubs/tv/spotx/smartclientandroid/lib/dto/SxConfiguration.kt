// Stand-in for the ad SDK's configuration: no ad server here, so no ad is ever clicked and the
// click-through listener is only held for the app to set and read.
package tv.spotx.smartclientandroid.lib.dto

class SxConfiguration private constructor(
    var layoutConfiguration: SxLayoutConfiguration,
    var clickThroughListener: ((callback: (Boolean) -> Unit) -> Boolean)? = null
) {
    companion object {
        /**
         * Shared by every instream page; it starts leaving the player's size as it is.
         */
        val INSTREAM = SxConfiguration(SxLayoutConfiguration(0, 0, SxLayoutConfiguration.SxOrientation.HORIZONTAL))
    }
}
