// Stand-in for the ad SDK's ad view visibility state, which SxAdView keeps in its DI.
package tv.spotx.smartclientandroid.lib.outstream

enum class VisibilityObserverState {
    VISIBLE,
    INVISIBLE,
    INACTIVE
}
