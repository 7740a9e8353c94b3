package com.fendato.presentation.shared.editor.selection

import androidx.compose.ui.layout.LayoutCoordinates

/** Holds the overlay's layout coordinates. */
internal class OverlayCoordinates {
    /**
     * Null until assigned, so every read must handle it missing.
     */
    var coordinates: LayoutCoordinates? = null
}
