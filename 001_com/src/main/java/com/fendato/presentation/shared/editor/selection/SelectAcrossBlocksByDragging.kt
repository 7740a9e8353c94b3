package com.fendato.presentation.shared.editor.selection

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.isCtrlPressed
import androidx.compose.ui.input.pointer.isMetaPressed
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.isShiftPressed
import androidx.compose.ui.text.TextRange

import kotlinx.coroutines.CoroutineScope

/**
 * One pointer gesture of an editor body that can select across blocks: a right-click inside the selection, a drag-to-select-blocks box from empty space, and the primary-drag text selection (a plain drag past the touch slop, or a shift-click that extends the selection). A plain drag that stays within the focused block is left to that block's text field.
 */
@Suppress("LongParameterList", "LongMethod", "CyclomaticComplexMethod", "ReturnCount")
internal fun SelectAcrossBlocksByDragging(
    /** The cross-block selection this gesture drives (pressed position, hit-test, and applying the drag span). */
    selection: CrossBlockSelectionState,
    /** Called with the press's window point when the right button is pressed inside the selection. */
    onRightClickInsideSelection: (Offset) -> Unit,
    /** Drives the drag-to-select-blocks box when the press lands on empty space, or null when there is none. */
    boxDrag: BlockSelectionBoxDrag?,
    /** Called on every press that isn't a right-click inside the selection, after the selection is cleared (if it is). */
    onPress: () -> Unit,
    /** The ids already block-selected — a ctrl/cmd empty-space drag starts from these and adds to them. */
    selectedBlockIds: () -> Set<String>,
    /** The scope handed to the box drag. */
    gestureScope: CoroutineScope,
    /** The drag-to-select-blocks auto-scroller. */
    boxAutoScroll: AutoScrollWhileSelecting,
    /** Handed to the box drag, which calls it once it starts selecting blocks. */
    onSelectingBlocksWithBoxStarted: () -> Unit,
    /** Whether a block selection is currently active; a primary press then starts no text selection. */
    isBlockSelectionActive: () -> Boolean,
    /** Called with the block id and span when a text-select drag is released with its range inside one block. */
    onDragEndedInsideOneBlock: (blockId: String, span: TextRange) -> Unit,
    /** The block whose field holds keyboard focus — a plain drag within it is left to that field. */
    focusedBlockId: () -> String,
    /** The drag-to-select-text auto-scroller. */
    autoScroll: AutoScrollWhileSelecting,
    /** The pointer-input scope, for computing the auto-scroll step. */
    pointerInputScope: PointerInputScope,
    /** The viewport top inset, in pixels, used for the auto-scroll step. */
    topInsetPx: Float,
): suspend AwaitPointerEventScope.() -> Unit = gesture@{
    val down = awaitPressOfAnyMouseButton()
    val isMouse = down.type == PointerType.Mouse
    val pressButtons = currentEvent.buttons
    val pressWindow = selection.windowPointOf(down.position)
    val position = pressWindow?.let { point -> selection.positionAt(point, true) }
    if (isMouse && pressButtons.isSecondaryPressed && position != null && selection.contains(position)) {
        // A right-click inside the selection hands the press's window point to the caller.
        down.consume()
        onRightClickInsideSelection(pressWindow)
        return@gesture
    }
    // A primary press on empty space starts a drag-to-select-blocks box. A SHIFT press falls through to the text-select handling instead.
    val pressModifiers = currentEvent.keyboardModifiers
    // Checked after the right-click case, so a secondary press inside the selection never reaches
    // here; a null boxDrag disables the box entirely.
    if (boxDrag != null && isMouse && pressButtons.isPrimaryPressed && pressModifiers.isShiftPressed.not() && pressWindow != null && selection.isEmptySpaceAt(pressWindow)) {
        selection.clear()
        onPress()
        // A ctrl/cmd press on empty space keeps the blocks already selected and adds to them.
        val keepCurrentSelection = pressModifiers.isCtrlPressed || pressModifiers.isMetaPressed
        boxDrag.startAt(down.position, if (keepCurrentSelection) selectedBlockIds() else emptySet())
        dragBlockSelectionBox(
            down,
            boxDrag,
            gestureScope,
            boxAutoScroll,
            { y -> pointerInputScope.autoScrollStepFor(y, topInsetPx) },
            onSelectingBlocksWithBoxStarted,
        )
        return@gesture
    }

    val isTextSelect =
        isMouse && pressButtons.isPrimaryPressed && !isBlockSelectionActive()
    // A primary press with Shift held extends from the selection's anchor, or else from the focused field's selection when that lies in another block.
    val shiftAnchor = if (isTextSelect && pressModifiers.isShiftPressed && position != null) selection.anchorPosition ?: selection.focusedTextSelectionAnchor()
        ?.takeIf { it.blockId != position.blockId } else null
    // Any press that doesn't extend the selection drops it.
    if (shiftAnchor == null) selection.clear()
    // Runs after the clear, so the caller sees the selection already dropped; touch and
    // non-primary presses still get it before returning.
    onPress()
    if (!isTextSelect) return@gesture
    /** The anchor the drag selects from: the shift-click anchor, or else the pressed position when its block has a text field. */
    val anchor: BlockTextPosition
    /** Whether the text-select drag is live (tracks the current pointer); a plain press starts not-dragging until past the slop. */
    var dragging: Boolean
    if (shiftAnchor != null && position != null) {
        down.consume() // We own this gesture.
        // An extending press keeps an already active selection's anchor, so startAt runs only when
        // the anchor came from the focused field.
        if (!selection.isActive) selection.startAt(shiftAnchor)
        selection.extendTo(position)
        anchor = shiftAnchor
        dragging = true
    } else {
        // With no position, or a block without a text field, the press is left unconsumed and
        // nothing is selected; onPress has still run.
        anchor = position?.takeIf { selection.hasTextField(it.blockId) } ?: return@gesture
        dragging = false
    }

    try {
        while (true) {
            // Initial pass: we see each move before the block's text field does.
            val event = awaitPointerEvent(PointerEventPass.Initial)
            // Losing track of the pressed pointer ends the drag without the release handling.
            val change = event.changes.firstOrNull { it.id == down.id } ?: break
            if (!change.pressed) {
                // A text-select drag released with its range inside one block hands that span to the block.
                if (dragging) {
                    // Consuming the release in the Initial pass keeps the field underneath from
                    // also acting on it.
                    change.consume()
                    selection.range?.let { dragSpan ->
                        if (dragSpan.start.blockId == dragSpan.end.blockId) {
                            // Clearing before handing off leaves the single-block span to that
                            // block's own selection, not the cross-block one.
                            selection.clear()
                            onDragEndedInsideOneBlock(
                                dragSpan.start.blockId,
                                TextRange(dragSpan.start.offset, dragSpan.end.offset),
                            )
                        }
                    }
                }
                break
            }
            // A move with no window point or no position is skipped, so the selection keeps its
            // last extent and auto-scroll isn't updated for it.
            val point = selection.windowPointOf(change.position) ?: continue
            val drawn = selection.positionAt(point, false) ?: continue
            if (!dragging) {
                // A plain press starts selecting only past the touch slop, and leaves a drag within the focused block to its field.
                val hasMovedPastSlop = (change.position - down.position).getDistance() > viewConfiguration.touchSlop
                val textFieldIsHandlingDrag = anchor.blockId == focusedBlockId() && drawn.blockId == anchor.blockId
                // Until dragging starts, changes stay unconsumed, so the block's own field still
                // receives them.
                if (!hasMovedPastSlop || textFieldIsHandlingDrag) continue
                dragging = true
                // The cross-block selection starts only here, so a click that never passes the
                // slop creates none.
                selection.startAt(anchor)
            }
            change.consume()
            selection.extendTo(drawn)
            // Keep a sweep near the viewport edge scrolling.
            autoScroll.follow(change.position, pointerInputScope.autoScrollStepFor(change.position.y, topInsetPx))
        }
    } finally {
        // Runs on release, on a lost pointer and on cancellation alike, so auto-scroll never
        // outlives the gesture.
        autoScroll.stop()
    }
}
