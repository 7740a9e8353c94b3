/*
 * Resizes the sidebar during a horizontal drag. Each drag event adds the converted dp distance to
 * the width and clamps the result to the bounds below. The width changes live, but it is saved to
 * settings only once, when the drag ends.
 */
package com.fendato.presentation.desktop

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.data.local.prefs.SettingsManager

internal class SidebarWidthDragHandler(
    private val settingsManager: SettingsManager,
    private val panelWidth: MutableState<Dp>,
    private val density: Density,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Dragging right (positive amount) widens the panel. For example, a 540 dp sidebar dragged
        // 30 dp right stops at 560 dp.
        detectHorizontalDragGestures(
            onDragEnd = {
                settingsManager.saveDesktopSidebarWidth(panelWidth.value)
            },
            onHorizontalDrag = { change, dragAmount ->
                change.consume()
                val deltaDp = with(density) { dragAmount.toDp() }
                val newWidth = (panelWidth.value + deltaDp)
                    .coerceIn(MIN_PANEL_WIDTH, MAX_PANEL_WIDTH)
                panelWidth.value = newWidth
            }
        )
    }
}

/** The narrowest and widest the sidebar can be dragged. */
internal val MIN_PANEL_WIDTH = 220.dp
internal val MAX_PANEL_WIDTH = 560.dp
