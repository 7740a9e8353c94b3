package com.fendato.presentation.shared.canvas

import androidx.compose.ui.input.pointer.PointerIcon

import java.awt.Cursor

/**
 * Whether horizontal scrolling arrives as Back/Forward mouse button events; true when the
 * `os.name` system property contains "linux" (case-insensitive).
 */
val horizontalScrollArrivesAsBackAndForwardButtons: Boolean =
    System.getProperty("os.name").orEmpty().contains("linux", ignoreCase = true)

/**
 * Maps a resize handle's edges to the matching AWT resize cursor; corners take precedence over
 * single edges, and the east cursor is the fallback.
 */
fun canvasResizePointerIcon(edges: CanvasResizeEdges): PointerIcon = PointerIcon(
    Cursor(
        when {
            // Corners are checked before single edges. Otherwise a top-left handle would match the
            // plain north cursor.
            edges.top && edges.left -> Cursor.NW_RESIZE_CURSOR
            edges.top && edges.right -> Cursor.NE_RESIZE_CURSOR
            edges.bottom && edges.left -> Cursor.SW_RESIZE_CURSOR
            edges.bottom && edges.right -> Cursor.SE_RESIZE_CURSOR
            edges.top -> Cursor.N_RESIZE_CURSOR
            edges.bottom -> Cursor.S_RESIZE_CURSOR
            // A handle with only the right edge, or with no edge set, falls through to the east
            // cursor.
            edges.left -> Cursor.W_RESIZE_CURSOR
            else -> Cursor.E_RESIZE_CURSOR
        },
    ),
)
