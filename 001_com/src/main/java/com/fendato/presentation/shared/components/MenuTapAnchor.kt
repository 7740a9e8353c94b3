package com.fendato.presentation.shared.components

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates

/**
 * Anchors a context menu to an exact pointer position on a host composable.
 *
 * Holds the most recent tap offset inside the host composable's own coordinate
 * space, together with that composable's [LayoutCoordinates].
 */
@Stable
class MenuTapAnchor {
    /** Tap position relative to the attached composable's top-left corner. */
    var tapPosition by mutableStateOf(Offset.Zero)

    /**
     * Null until assigned. Internal, so code outside this module can read and write only
     * tapPosition.
     */
    internal var coordinates: LayoutCoordinates? = null
}
