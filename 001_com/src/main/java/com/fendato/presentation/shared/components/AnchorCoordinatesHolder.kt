package com.fendato.presentation.shared.components

import androidx.compose.ui.layout.LayoutCoordinates

/** The last layout coordinates of a submenu's anchor, read when the submenu is placed. */
internal class AnchorCoordinatesHolder {
    var coordinates: LayoutCoordinates? = null
}
