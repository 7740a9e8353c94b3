package com.fendato.presentation.shared.components

import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp

/**
 * Data class representing an icon button item in the top bar.
 */
data class TopBarIconButtonItem(
    val icon: Painter,
    val contentDescription: String,
    val onClick: () -> Unit,
    val isSelected: Boolean = false,
    val iconSize: Dp? = null,
    val tooltip: String? = null,
)
