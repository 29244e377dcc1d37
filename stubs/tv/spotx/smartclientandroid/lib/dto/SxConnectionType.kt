// Stand-in for the ad SDK's connection types, which the settings page lists and stores.
package tv.spotx.smartclientandroid.lib.dto

enum class SxConnectionType {
    WIFI,
    CELLULAR,
    ETHERNET,
    NONE
}
