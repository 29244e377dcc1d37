/*
 * Adds a reset helper that restores debug settings to the five default URIs read from string
 * resources.
 */
@file:JvmName("TopLevelKt")

package tv.spotx.smartclientandroid.app.demo

import android.content.Context
import tv.spotx.smartclientandroid.app.demo.utils.toUri
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings

fun IDebugSettings.reset(context: Context) {
    val adTag5Sec = context.getString(R.string.ad_tag_5sec).toUri()
    val openerUrl = context.getString(R.string.default_opener_url).toUri()
    val closerUrl = context.getString(R.string.default_closer_url).toUri()
    val bumperUrl = context.getString(R.string.default_bumper_url).toUri()
    val midUrl = context.getString(R.string.bunny_mid).toUri()
    // This calls the five-argument member reset, not this extension again, since the argument
    // lists differ.
    this.reset(adTag5Sec, openerUrl, closerUrl, bumperUrl, midUrl)
}
