package com.fendato.presentation.desktop

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DragIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.unit.dp
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.desktop_drag_to_swap_screens
import java.awt.Cursor
import org.jetbrains.compose.resources.stringResource

/**
 * A 22dp box around a centred 14dp icon leaves a 4dp margin on each side, so the grab area is
 * larger than the glyph.
 */
private val SPLIT_PILL_BUTTON_SIZE = 22.dp
private val SPLIT_PILL_ICON_SIZE = 14.dp
@Composable
private fun SplitPillDragHandle(
    tint: Color,
    isEnabled: Boolean,
    paneIndex: Int,
    splitState: DesktopSplitState
) {
    val handleSize = SPLIT_PILL_BUTTON_SIZE
    val iconSize = SPLIT_PILL_ICON_SIZE
    // Drag positions are local to the handle; this origin maps them into window coordinates.
    val handleOriginInWindow = remember { mutableStateOf(Offset.Zero) }
    Box(
        modifier = Modifier
            .size(handleSize)
            .onGloballyPositioned { coordinates ->
                handleOriginInWindow.value = coordinates.positionInWindow()
            }
            .pointerHoverIcon(PointerIcon(Cursor(Cursor.MOVE_CURSOR)))
            .pointerInput(isEnabled, paneIndex) {
                // The block restarts whenever isEnabled or paneIndex changes, so a disabled handle
                // installs no detector and ignores drags entirely.
                if (isEnabled) {
                    // Every drag position goes to splitState in window coordinates, and the drag
                    // delta is never used. Consuming each change keeps enclosing gesture handlers
                    // from also acting on it.
                    detectDragGestures(
                        onDragStart = { offset ->
                            splitState.startPaneDrag(
                                paneIndex,
                                handleOriginInWindow.value + offset
                            )
                        },
                        onDragEnd = splitState::finishPaneDrag,
                        onDragCancel = splitState::cancelPaneDrag,
                        onDrag = { change, _ ->
                            change.consume()
                            splitState.movePaneDrag(handleOriginInWindow.value + change.position)
                        }
                    )
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // The description names the swap action rather than the glyph.
        Icon(
            imageVector = Icons.Default.DragIndicator,
            contentDescription = stringResource(Res.string.desktop_drag_to_swap_screens),
            modifier = Modifier.size(iconSize),
            tint = tint
        )
    }
}
