/*
 * Shows a canvas block as a fixed-height preview of its board and, after a click, opens the full
 * board editor in a dialog over the window. Two remembered values drive this: whether the dialog
 * is open, and a timestamp handed to the preview. Both ways of closing the dialog (dismissing it
 * or navigating back inside the board) clear the open flag and stamp the current time. The new
 * stamp differs from the old one, so the preview reloads the board.
 */
package com.fendato.presentation.shared.editor.blockViews

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.fendato.domain.model.CanvasBlock
import com.fendato.presentation.shared.canvas.CanvasPreview
import com.fendato.presentation.shared.canvas.CanvasScreen
import com.fendato.presentation.shared.components.fendatoBorder

/**
 * A canvas inside the note: a preview of the board; a click opens the board's own editor over the
 * window, and closing it refreshes the preview.
 */
@Composable
fun CanvasBlockView(
    block: CanvasBlock,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
) {
    // Local to this composition, so the editor starts closed each time the block view enters the
    // composition.
    var isOpen by remember { mutableStateOf(false) }
    // Bumped when the editor closes, so the preview reloads the board.
    var closedAt by remember { mutableStateOf(block.updatedAt) }
    // One shape serves the preview's border, the preview's clip and the dialog's clip, so their
    // rounded corners match.
    val shape = RoundedCornerShape(12.dp)
    // In selection mode the frame's overlay takes clicks, so the click below cannot open the
    // editor.
    SelectableBlockFrame(inSelectionMode, onToggleSelection) {
        Box(
            Modifier.fillMaxWidth().padding(vertical = 4.dp).height(240.dp)
                .fendatoBorder(shape = shape).clip(shape)
                .background(MaterialTheme.colorScheme.surface)
                .pointerInput(Unit, CanvasBlockPressHandler)
                .clickable { isOpen = true },
        ) {
            // The preview receives the close timestamp, which starts at the block's last update
            // time.
            CanvasPreview(block.canvasNoteId, closedAt, Modifier.fillMaxSize())
        }
    }
    if (isOpen) {
        // Turning off the platform default width lets the dialog span the window, less the 24 dp
        // padding.
        Dialog(
            onDismissRequest = { isOpen = false; closedAt = System.currentTimeMillis() },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            Box(Modifier.fillMaxSize().padding(24.dp).clip(shape).background(MaterialTheme.colorScheme.background)) {
                // Going back from the board does the same as dismissing the dialog, including
                // stamping a new close time.
                CanvasScreen(noteId = block.canvasNoteId, onNavigateBack = { isOpen = false; closedAt = System.currentTimeMillis() })
            }
        }
    }
}
