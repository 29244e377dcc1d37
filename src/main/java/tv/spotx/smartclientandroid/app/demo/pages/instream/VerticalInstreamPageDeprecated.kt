/*
 * Vertical page built on HorizontalInstreamPageDeprecated. It overrides the title, the slot list
 * and how each slot is built, and it supplies the configuration and content video as properties.
 * Every slot value comes from string resources rather than debug settings, so opener, closer and
 * bumper are never null here.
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

@Deprecated("Can be removed when SxInstreamPlayerDelegate is removed from the lib.")
class VerticalInstreamPageDeprecated : HorizontalInstreamPageDeprecated() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super.onViewCreated, so this title replaces any title set there.
        activity?.let { it.setTitle(getString(R.string.vertical_instream_example_page_title_deprecated)) }
    }


    override fun createAdSlots(): List<SxSequencerAdSlot> {
        // Three slots at 0.0, 0.5 and 1.0, each built by createAdSlot below.
        return listOf(
            createAdSlot(0.0),
            createAdSlot(0.5),
            createAdSlot(1.0),
        )
    }

    override fun createAdSlot(position: Double): SxSequencerAdSlot {
        return SxSequencerAdSlot(
            getString(R.string.ad_tag_vertical),
            SxSequencerRelativePosition(position), getString(R.string.sx_opener_video_tag),
            getString(R.string.sx_closer_video_tag), getString(R.string.sx_bumper_video_tag)
        )
    }

    /**
     * The getter runs on every read: it fetches super.configuration and sets a vertical -1, -1
     * layout on it each time.
     */
    override val configuration: SxConfiguration
        get() = super.configuration.apply {
            layoutConfiguration =
                SxLayoutConfiguration(-1, -1, SxLayoutConfiguration.SxOrientation.VERTICAL)
        }

    /**
     * Resolved on each read from the vertical demo video resource.
     */
    override val contentVideo: Uri
        get() = getString(R.string.demo_video_vertical).toUri()


}
