package com.fendato.presentation.shared.components

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.window.PopupProperties

/**
 * Where and how a desktop submenu popup is shown, together with the callbacks
 * it reports size changes and pointer activity through.
 */
class DesktopSubmenuPlacement internal constructor(
    val offset: DpOffset,
    val direction: MenuCascadeDirection,
    val properties: PopupProperties,
    val onMenuSizeChanged: (IntSize) -> Unit,
    val onPressedInside: () -> Unit,
    val onPointerInside: () -> Unit
)
