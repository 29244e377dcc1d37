// Stand-in for the ad SDK's Releasable, written from its callers.
package tv.spotx.smartclientandroid.lib.smartcorefacade

interface Releasable {
    fun release()
}
