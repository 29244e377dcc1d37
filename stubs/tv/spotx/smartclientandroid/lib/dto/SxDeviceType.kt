// Stand-in for the ad SDK's device types, which the settings page lists and stores.
package tv.spotx.smartclientandroid.lib.dto

enum class SxDeviceType {
    PHONE,
    TABLET,
    TV
}
