// Stand-in for ExoPlayer 2's removed ExoPlayerFactory, handing on to the 2.14.2 player builder.
package com.google.android.exoplayer2

import android.content.Context

object ExoPlayerFactory {
    @JvmStatic
    fun newSimpleInstance(context: Context): SimpleExoPlayer = SimpleExoPlayer.Builder(context).build()
}
