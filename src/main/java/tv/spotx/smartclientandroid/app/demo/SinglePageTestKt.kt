/*
 * Maps a bare view id to the demo app's qualified resource name.
 */
@file:JvmName("SinglePageTestKt")

package tv.spotx.smartclientandroid.app.demo

val String.resId: String
    get() = "tv.spotx.smartclientandroid.app.demo:id/$this"
