// Stand-in for the ad SDK's DI handle: no ad server here; each ad view and sequencer holds its
// own Koin application, and inject/get on this component resolve in it.
package tv.spotx.smartclientandroid.lib.di

import org.koin.core.KoinComponent

interface IKoinDi : KoinComponent {
    val loaded: Boolean
}
