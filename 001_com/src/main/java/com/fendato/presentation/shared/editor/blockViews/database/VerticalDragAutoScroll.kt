package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.runtime.Stable
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollDispatcher
import androidx.compose.ui.layout.LayoutCoordinates

/**
 * Holds the nested-scroll plumbing used to auto-scroll a vertically overflowing container
 * during a drag.
 */
@Stable
class VerticalDragAutoScroll {
    /** Synthesized-scroll events flow through this; the consumer attaches [connection] to the
     *  component that should move. */
    val dispatcher = NestedScrollDispatcher()
    /**
     * It overrides no callbacks, so it consumes nothing; it only gives the dispatcher a place in
     * the nested-scroll chain.
     */
    val connection: NestedScrollConnection = object : NestedScrollConnection {}
    /** The scrolled container's layout coordinates. */
    var coordinates: LayoutCoordinates? = null
}
