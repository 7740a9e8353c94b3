package com.fendato.ui.theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

/**
 * Moves paper grain along with the scroll its container consumes, so the grain stays put
 * relative to the content instead of creeping across it. The offsets are wrapped into a single
 * tile of [tileSpan].
 *
 * Every scroll this follower reacts to is also reported to [parentKeptStill], which then skips
 * that amount in its own post-scroll, so one motion is never applied to the grain twice.
 */
internal class GrainScrollFollower(
    private val tileSpan: Float,
    private val parentKeptStill: GrainScrollFollower?,
) : NestedScrollConnection, PaperGrainMover {
    var offsetX by mutableFloatStateOf(0f)
        private set

    var offsetY by mutableFloatStateOf(0f)
        private set

    /**
     * Scroll that a nested follower has already moved its own grain for since this follower's
     * last post-scroll.
     */
    private var scrollAlreadyFollowedInside = Offset.Zero

    override fun moveGrainBy(delta: Offset) {
        // mod keeps the result in [0, tileSpan) even for negative deltas, e.g. offset 10, delta
        // -30, tileSpan 256 gives 236. tileSpan must be nonzero or this yields NaN.
        offsetX = (offsetX + delta.x).mod(tileSpan)
        offsetY = (offsetY + delta.y).mod(tileSpan)
    }

    fun skipScrollFollowedInside(delta: Offset) {
        scrollAlreadyFollowedInside += delta
    }

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset =
        super.onPreScroll(available, source)

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        // Only the part no nested follower already moved for is applied, e.g. 100 consumed with 60
        // followed inside moves the grain 40.
        moveGrainBy(consumed - scrollAlreadyFollowedInside)
        // Cleared here so each nested amount is subtracted only once.
        scrollAlreadyFollowedInside = Offset.Zero
        // The full consumed amount is reported, because this grain now covers all of it, including
        // the nested part.
        parentKeptStill?.skipScrollFollowedInside(consumed)
        // Claims none of the leftover scroll, so this follower never changes how far anything
        // scrolls.
        return Offset.Zero
    }
}
