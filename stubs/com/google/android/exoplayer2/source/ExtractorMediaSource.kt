// Stand-in for ExoPlayer 2's removed ExtractorMediaSource, handing on to 2.14.2's
// ProgressiveMediaSource.
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.upstream.DataSource

object ExtractorMediaSource {

    /**
     * The caller's factory may be null in type only; a null one fails here.
     */
    class Factory(dataSourceFactory: DataSource.Factory?) {
        private val factory = ProgressiveMediaSource.Factory(
            requireNotNull(dataSourceFactory) { "ExtractorMediaSource.Factory needs a DataSource.Factory" }
        )

        fun createMediaSource(uri: Uri): MediaSource = factory.createMediaSource(MediaItem.fromUri(uri))
    }
}
