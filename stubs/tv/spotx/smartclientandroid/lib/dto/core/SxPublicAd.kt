// Stand-in for the ad SDK's public ad data: no ad server here, so the DI starts with an ad that
// has no header and nothing replaces it on its own.
package tv.spotx.smartclientandroid.lib.dto.core

class SxPublicAd(val info: Info) {

    class Info(val header: Header?)

    class Header(val type: String)
}
