package com.fendato.presentation.shared.components

import androidx.compose.ui.layout.LayoutCoordinates

/**
 * Holds an item's latest layout coordinates for a drag gesture to map pointer positions with;
 * null until the item has been placed.
 */
class GestureCoordinates {
    var coordinates: LayoutCoordinates? = null
}
