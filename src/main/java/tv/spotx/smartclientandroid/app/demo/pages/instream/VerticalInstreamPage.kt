/*
 * Vertical variant of HorizontalInstreamPage that reuses its lifecycle and changes only the hooks.
 * It plays a fixed vertical resource video and ignores any debug content video. It uses three ad
 * slots instead of four. It requires a debug ad tag, and it switches the layout to vertical while
 * keeping the parent's click-through dialog.
 */
package tv.spotx.smartclientandroid.app.demo.pages.instream

import android.net.Uri
import android.os.Bundle
import android.view.View
import tv.spotx.smartclientandroid.app.demo.R
import tv.spotx.smartclientandroid.app.demo.utils.toUri
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerRelativePosition
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings

class VerticalInstreamPage : HorizontalInstreamPage() {

    override fun getContentVideo(): Uri {
        return getString(R.string.demo_video_vertical).toUri()
    }

    override fun getAdSlots(): List<SxSequencerAdSlot> {
        // Three slots at 0.0, 0.5 and 1.0 replace the parent's four.
        return listOf(
            createAdSlot(0.0),
            createAdSlot(0.5),
            createAdSlot(1.0),
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The parent sets its own title first, so this one replaces it.
        super.onViewCreated(view, savedInstanceState)
        activity?.let { it.setTitle(getString(R.string.vertical_instream_example_page_title)) }
    }

    override fun createAdSlot(position: Double): SxSequencerAdSlot {
        // The !! throws a NullPointerException when the debug settings or their adTag are null, so
        // this page needs an ad tag configured.
        return SxSequencerAdSlot(
            IDebugSettings.debugSettings?.adTag?.toString()!!,
            SxSequencerRelativePosition(position),
            IDebugSettings.debugSettings?.opener?.toString(),
            IDebugSettings.debugSettings?.closer?.toString(),
            IDebugSettings.debugSettings?.bumper?.toString()
        )
    }

    override fun getConfiguration(): SxConfiguration {
        // Starts from the parent's configuration so the click-through listener is kept, and only
        // swaps the layout to vertical with -1, -1.
        return super.getConfiguration().apply {
            layoutConfiguration =
                SxLayoutConfiguration(-1, -1, SxLayoutConfiguration.SxOrientation.VERTICAL)
        }
    }
}
