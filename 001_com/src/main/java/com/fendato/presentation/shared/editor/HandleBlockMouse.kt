package com.fendato.presentation.shared.editor

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isCtrlPressed
import androidx.compose.ui.input.pointer.isMetaPressed
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.isShiftPressed

import com.fendato.domain.model.NoteBlock
import com.fendato.presentation.shared.editor.links.LinkHoverState

// Pointer/mouse press handling for a block, observed in the Initial pass.
//
// Filter layers, checked on each unconsumed press:
//   1. primary + Ctrl/Cmd, not in selection mode, not over the watchlist title
//                             -> toggle the block's selection
//   2. isFocused              -> ignore
//   3. secondary, not over a link or a database view pill -> right-click context menu
//   4. primary + shift in selection mode -> shift-click handler
internal suspend fun AwaitPointerEventScope.handleBlockMouse(
    actions: EditorActions,
    block: NoteBlock,
    linkHoverState: LinkHoverState,
    latestInSelectionMode: State<Boolean>,
    isFocused: MutableState<Boolean>,
    latestRightClickHandler: State<(Offset) -> Unit>,
    latestShiftClickHandler: State<((String) -> Unit)?>,
) {
    while (true) {
        // The Initial pass sees the press before descendants do, so consuming it here hides it
        // from them.
        val pointerEvent = awaitPointerEvent(pass = PointerEventPass.Initial)
        if (pointerEvent.type != PointerEventType.Press) continue

        val change = pointerEvent.changes.firstOrNull() ?: continue
        // Presses already consumed in this pass are left alone.
        if (change.isConsumed) continue

        // Meta counts as Ctrl, so Cmd-click also toggles selection.
        val isCtrlHeld = pointerEvent.keyboardModifiers.isCtrlPressed ||
            pointerEvent.keyboardModifiers.isMetaPressed
        val isPrimaryPress = pointerEvent.buttons.isPrimaryPressed

        // Checked before the focus test, so Ctrl/Cmd-click toggles selection even on a focused
        // block.
        if (isPrimaryPress && isCtrlHeld && !latestInSelectionMode.value &&
            !GlobalEditorState.isPointerOverWatchlistTitle
        ) {
            change.consume()
            actions.onToggleSelection(block.id)
            continue
        }

        // A focused block gets no context menu or shift-click handling here.
        if (isFocused.value) continue

        val isRightClick = pointerEvent.buttons.isSecondaryPressed
        val isOverUrl = linkHoverState.hoveredLink != null
        val isOverDatabaseViewPill = GlobalEditorState.isPointerOverDatabaseViewPill

        // Right-clicks over a link or a database view pill are not consumed here.
        val isContextMenuClick = isRightClick && !isOverUrl && !isOverDatabaseViewPill
        val isShiftClick = isPrimaryPress && pointerEvent.keyboardModifiers.isShiftPressed && latestInSelectionMode.value

        // A press that matches neither case passes through unconsumed.
        when {
            isContextMenuClick -> {
                change.consume()
                latestRightClickHandler.value.invoke(change.position)
            }
            isShiftClick -> {
                // Consumed even when no shift-click handler is set.
                change.consume()
                latestShiftClickHandler.value?.invoke(block.id)
            }
        }
    }
}
