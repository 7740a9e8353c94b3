/*
 * Runs the pointer-input loop for selecting across editor blocks by dragging. It builds the shared
 * helpers once: an auto-scroller that extends the cross-block selection, a second auto-scroller
 * for box dragging, and an optional box-drag helper. It then passes them, with the caller's
 * callbacks, to a new SelectAcrossBlocksByDragging handler for every gesture.
 */
package com.fendato.presentation.shared.editor.selection

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.text.TextRange
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.selectAcrossBlocksByDraggingLoop(
    scrollableState: ScrollableState,
    selectBlocksWithBox: ((Set<String>) -> Unit)?,
    pointerInput: PointerInputScope,
    selection: CrossBlockSelectionState,
    onRightClickInsideSelection: (Offset) -> Unit,
    onPress: () -> Unit,
    selectedBlockIds: () -> Set<String>,
    onSelectingBlocksWithBoxStarted: () -> Unit,
    isBlockSelectionActive: () -> Boolean,
    onDragEndedInsideOneBlock: (String, TextRange) -> Unit,
    focusedBlockId: () -> String?,
    topInsetPx: Float
) {
    // Captured once, so both auto-scrollers and every gesture handler share this coroutine scope.
    val gestureScope = this
    // While scrolling, each new pointer position in list coordinates extends the selection to that
    // point.
    val autoScroll = AutoScrollWhileSelecting(gestureScope, scrollableState) { pointerInList ->
        selection.extendToPointInList(pointerInList)
    }
    // Null when selectBlocksWithBox is null, and passed on as boxDrag.
    val boxDragHelper = selectBlocksWithBox?.let { BlockSelectionBoxDrag(selection, it) }
    // Its callback is empty, so this scroller only scrolls.
    val boxDragAutoScroll = AutoScrollWhileSelecting(gestureScope, scrollableState) {}
    // A null focused block id is passed on as an empty string.
    pointerInput.awaitEachGesture {
        SelectAcrossBlocksByDragging(
            selection = selection,
            onRightClickInsideSelection = onRightClickInsideSelection,
            boxDrag = boxDragHelper,
            onPress = onPress,
            selectedBlockIds = selectedBlockIds,
            gestureScope = gestureScope,
            boxAutoScroll = boxDragAutoScroll,
            onSelectingBlocksWithBoxStarted = onSelectingBlocksWithBoxStarted,
            isBlockSelectionActive = isBlockSelectionActive,
            onDragEndedInsideOneBlock = onDragEndedInsideOneBlock,
            focusedBlockId = { focusedBlockId().orEmpty() },
            autoScroll = autoScroll,
            pointerInputScope = pointerInput,
            topInsetPx = topInsetPx
        )(this)
    }
}
