/*
 * Handles key-down events on the canvas. It returns true when a key was consumed and false to let
 * the event pass on. The `when` branches are tried in order, so Escape drops an active tool before
 * it can end any text editing. Undo, redo, paste and delete act only while no node or edge is
 * being edited. Ending an edit clears the editing id and requests focus back to the canvas.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.unit.IntSize

import com.fendato.domain.canvas.CanvasContent
import com.fendato.domain.canvas.isGroup

internal class CanvasKeyHandler(
    private val viewModel: CanvasViewModel,
    private val canvasFocusRequester: FocusRequester,
    private val canvas: State<CanvasContent>,
    private val editingNodeId: MutableState<String?>,
    private val editingEdgeId: MutableState<String?>,
    private val activeTool: MutableState<CanvasTool?>,
    private val eraserScreenPosition: MutableState<Offset?>,
    private val pointerIcon: MutableState<PointerIcon>,
    private val pixelDensity: Float,
    private val viewport: MutableState<CanvasViewport>,
    private val boardSize: MutableState<IntSize>,
    private val selection: MutableState<CanvasSelection>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Key-up and other event types return false, so each press acts only once.
        if (event.type != KeyEventType.KeyDown) return false
        // True only when the node being edited is a group, which lets Enter finish a group title.
        val isEditingGroupTitle = canvas.value.nodes.any {
            it.nodeId == editingNodeId.value && it.isGroup
        }
        val isEditingText = editingNodeId.value != null || editingEdgeId.value != null
        // Ctrl and Meta both count as the command modifier.
        val isCommandPressed = event.isCtrlPressed || event.isMetaPressed
        return when {
            // Checked first, so Escape while editing with a tool active only drops the tool, and a
            // second Escape ends the edit.
            event.key == Key.Escape && activeTool.value != null -> {
                dropActiveTool(activeTool, eraserScreenPosition, pointerIcon)
                true
            }

            // Shift decides between the two: command+Z undoes, while command+Shift+Z or command+Y
            // redoes.
            !isEditingText && isCommandPressed && event.key == Key.Z && !event.isShiftPressed -> {
                viewModel.undo()
                true
            }

            !isEditingText && isCommandPressed && (event.key == Key.Y || (event.key == Key.Z && event.isShiftPressed)) -> {
                viewModel.redo()
                true
            }

            (event.key == Key.Escape || event.key == Key.Enter) && editingEdgeId.value != null -> {
                // Edge label editing ends on either Escape or Enter, and focus returns to the
                // canvas so later keys reach this handler.
                editingEdgeId.value = null
                canvasFocusRequester.requestFocus()
                true
            }

            // For a non-group node, Enter matches no branch and returns false.
            event.key == Key.Escape && editingNodeId.value != null -> {
                editingNodeId.value = null
                canvasFocusRequester.requestFocus()
                true
            }

            event.key == Key.Enter && isEditingGroupTitle -> {
                editingNodeId.value = null
                canvasFocusRequester.requestFocus()
                true
            }

            // The pasted image goes at the board's centre, converted from screen to world
            // coordinates.
            !isEditingText && isCommandPressed && event.key == Key.V -> {
                viewModel.pasteImageFromClipboard(
                    boardCenterInWorld(pixelDensity, viewport, boardSize),
                )
                true
            }

            // While text is being edited these keys return false instead of deleting the
            // selection.
            !isEditingText && (event.key == Key.Delete || event.key == Key.Backspace) -> {
                deleteItems(viewModel, editingNodeId, selection, selection.value)
                true
            }

            else -> false
        }
    }
}
