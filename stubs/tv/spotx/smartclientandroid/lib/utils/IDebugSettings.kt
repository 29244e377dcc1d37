// Stand-in for the ad SDK's debug settings: no ad server here, so the settings are only held for
// the app to read and write.
package tv.spotx.smartclientandroid.lib.utils

import android.net.Uri
import tv.spotx.smartclientandroid.lib.dto.SxConnectionType
import tv.spotx.smartclientandroid.lib.dto.SxDeviceType

interface IDebugSettings {
    var adTag: Uri?
    var adTitle: String?
    var advertiserId: String?
    var skipOffset: Int?
    var deviceType: SxDeviceType?
    var networkReachability: SxConnectionType?
    var displayWidth: Int?
    var displayHeight: Int?
    var desiredBitrate: Int?
    var desiredMimeTypes: List<String>?
    var opener: Uri?
    var closer: Uri?
    var bumper: Uri?
    var separationForOutstream: Boolean
    var useCoreAsProgressSource: Boolean
    var contentVideo: Uri?

    /**
     * Called at the end of every [reset].
     */
    var resetListener: () -> Unit

    /**
     * Sets the five given settings, clears every other one (null or false), then calls
     * [resetListener].
     */
    fun reset(adTag: Uri, opener: Uri, closer: Uri, bumper: Uri, contentVideo: Uri)

    companion object {
        var debugSettings: IDebugSettings? = null
    }
}
