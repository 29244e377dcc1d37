package tv.spotx.smartclientandroid.app.demo.pages.instream

import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot

/**
 * The instream page with a single mid-roll in the middle of the content.
 */
class HorizontalMidRollPage : HorizontalInstreamPage() {

    override fun getAdSlots(): List<SxSequencerAdSlot> {
        // 0.5 places the one slot halfway through the content.
        return listOf(createAdSlot(0.5))
    }
}
