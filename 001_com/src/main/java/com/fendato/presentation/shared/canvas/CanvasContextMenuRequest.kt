/*
 * Pairs a canvas selection with the on-screen offset for its context menu.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.ui.geometry.Offset

internal data class CanvasContextMenuRequest(val target: CanvasSelection, val anchorOnScreen: Offset)
