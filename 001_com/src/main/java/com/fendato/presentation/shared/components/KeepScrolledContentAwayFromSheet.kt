package com.fendato.presentation.shared.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

/**
 * Nested-scroll connection between a scrollable sheet body and its parent's sheet drag. Once
 * the content has scrolled vertically from user input during a gesture, the rest of that
 * gesture's leftover scroll is consumed here so it doesn't reach the sheet, and the leftover
 * fling velocity is consumed too; a gesture that never scrolled content passes through
 * untouched. A fling ends the gesture; [startNewGesture] resets the state explicitly.
 */
internal class KeepScrolledContentAwayFromSheet : NestedScrollConnection {
    private var contentScrolledDuringGesture = false

    /**
     * The flag otherwise clears only in onPostFling, so a gesture without a fling would carry it
     * over.
     */
    fun startNewGesture() {
        contentScrolledDuringGesture = false
    }

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        if (source == NestedScrollSource.UserInput && consumed.y != 0f) contentScrolledDuringGesture = true
        // Once set, all leftover scroll is claimed: if content used 10 px of 40, the remaining 30
        // px never reach the sheet.
        return if (contentScrolledDuringGesture) available else Offset.Zero
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        // Read before clearing, so this fling uses the finished gesture's state and the next
        // starts fresh.
        val claim = contentScrolledDuringGesture
        contentScrolledDuringGesture = false
        return if (claim) available else Velocity.Zero
    }
}
