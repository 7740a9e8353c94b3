package com.fendato.presentation.desktop

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal class RagPanelDragHandler(
    private val density: Density,
    private val ragPanelWidth: MutableState<Dp>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Example: at density 2, a 20px leftward drag is −10dp, so 300dp becomes 310dp before
        // clamping. The width is only kept in state, never saved.
        detectHorizontalDragGestures(
            onHorizontalDrag = { change, dragAmount ->
                change.consume()
                val deltaDp = with(density) { dragAmount.toDp() }
                // Reversed: dragging left (negative dragAmount) widens the panel
                val newWidth = (ragPanelWidth.value - deltaDp)
                    .coerceIn(MIN_RAG_PANEL_WIDTH, MAX_RAG_PANEL_WIDTH)
                ragPanelWidth.value = newWidth
            }
        )
    }
}

/** The narrowest and widest the chat panel can be dragged, and its width when it opens. */
internal val MIN_RAG_PANEL_WIDTH = 300.dp
internal val MAX_RAG_PANEL_WIDTH = 720.dp
internal val RAG_PANEL_DEFAULT_WIDTH = 380.dp
