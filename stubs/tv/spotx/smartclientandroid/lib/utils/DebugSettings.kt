// Stand-in for the ad SDK's debug settings: kept in memory only.
package tv.spotx.smartclientandroid.lib.utils

import android.net.Uri
import tv.spotx.smartclientandroid.lib.dto.SxConnectionType
import tv.spotx.smartclientandroid.lib.dto.SxDeviceType

class DebugSettings private constructor() : IDebugSettings {
    override var adTag: Uri? = null
    override var adTitle: String? = null
    override var advertiserId: String? = null
    override var skipOffset: Int? = null
    override var deviceType: SxDeviceType? = null
    override var networkReachability: SxConnectionType? = null
    override var displayWidth: Int? = null
    override var displayHeight: Int? = null
    override var desiredBitrate: Int? = null
    override var desiredMimeTypes: List<String>? = null
    override var opener: Uri? = null
    override var closer: Uri? = null
    override var bumper: Uri? = null
    override var separationForOutstream = false
    override var useCoreAsProgressSource = false
    override var contentVideo: Uri? = null
    override var resetListener: () -> Unit = { }

    override fun reset(adTag: Uri, opener: Uri, closer: Uri, bumper: Uri, contentVideo: Uri) {
        this.adTag = adTag
        adTitle = null
        advertiserId = null
        skipOffset = null
        deviceType = null
        networkReachability = null
        displayWidth = null
        displayHeight = null
        desiredBitrate = null
        desiredMimeTypes = null
        this.opener = opener
        this.closer = closer
        this.bumper = bumper
        separationForOutstream = false
        useCoreAsProgressSource = false
        this.contentVideo = contentVideo
        resetListener()
    }

    companion object {
        /**
         * Registers new settings holding these defaults as [IDebugSettings.debugSettings].
         */
        fun initialize(adTag: Uri, opener: Uri, closer: Uri, bumper: Uri, contentVideo: Uri) {
            IDebugSettings.debugSettings = DebugSettings().apply {
                reset(adTag, opener, closer, bumper, contentVideo)
            }
        }
    }
}
