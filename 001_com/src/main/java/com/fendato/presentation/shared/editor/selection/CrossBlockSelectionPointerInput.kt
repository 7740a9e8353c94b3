package com.fendato.presentation.shared.editor.selection

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitTouchSlopOrCancellation
import androidx.compose.foundation.gestures.drag
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.coroutineScope
import androidx.compose.foundation.gestures.awaitLongPressOrCancellation
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.changedToDownIgnoreConsumed
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private suspend fun touchSelectionLoop(
    scrollableState: ScrollableState,
    pointerInputScope: PointerInputScope,
    selection: CrossBlockSelectionState,
    isBlockSelectionActive: () -> Boolean,
    topInsetPx: Float,
) = coroutineScope {
    // As the list auto-scrolls, the selection follows the last pointer position in list
    // coordinates.
    val autoScroll = AutoScrollWhileSelecting(
        this,
        scrollableState,
    ) { pointerInList: Offset -> selection.extendToPointInList(pointerInList) }

    pointerInputScope.awaitEachGesture {
        // While block selection is active, a down already consumed by a child still starts this
        // gesture, so a drag over a text field extends the selection.
        val firstDown = awaitFirstDown(
            requireUnconsumed = !isBlockSelectionActive(),
            pass = PointerEventPass.Main,
        )

        var lastPointerInList = firstDown.position
        var lastPointerInViewportX = firstDown.position.x
        // Null when the pointer lifts or is cancelled before touch slop, so taps fall through to
        // the children untouched.
        val dragChanges = awaitTouchSlopOrCancellation(firstDown.id) { change, _ ->
            change.consume()
            lastPointerInList = change.position
            lastPointerInViewportX = change.position.x
            // A drag that starts in the top inset only extends the selection once it leaves that
            // inset, unless block selection is already active.
            val stillInTopMargin = change.position.y < topInsetPx
            if (isBlockSelectionActive() || !stillInTopMargin) {
                selection.extendToViewportPoint(lastPointerInViewportX)
            }
        } ?: return@awaitEachGesture

        // Selection mode handles this gesture now.
        dragChanges.position.let { pinnedAt ->
            selection.pinSelectionModeButtonTo(packX(pinnedAt.x), packY(pinnedAt.y))
        }
        dragChanges.consume()

        autoScroll.startOrUpdate(lastPointerInList.packedValue)

        // True when the pointer lifts normally, false when the gesture is cancelled.
        val dragResult = drag(dragChanges.id) { change ->
            lastPointerInList = change.position
            lastPointerInViewportX = change.position.x
            change.consume()
            selection.extendToViewportPoint(lastPointerInViewportX)
            autoScroll.startOrUpdate(lastPointerInList.packedValue)
        }

        // Stopped before the final extend so the list is no longer moving when the end is fixed.
        autoScroll.stop()

        if (dragResult) {
            // Released while dragging: keep the selection growing.
            selection.extendToViewportPoint(lastPointerInViewportX)
            selection.pinSelectionModeButtonTo(packX(lastPointerInList.x), packY(lastPointerInList.y))
            selection.pinToolbarTo(packX(lastPointerInList.x), packY(lastPointerInList.y))
        } else if (selection.range != null) {
            // Cancelled mid-drag: collapse so no half selection lingers.
            selection.clear()
        }
    }
}


/**
 * Wires the whole-note selector into the screen: left-drag extends one long text selection,
 * right-drag (or any drag while blocks are selected) sweeps a block selection box, and dragging
 * near a viewport edge keeps scrolling the list.
 *
 * Runs in the Initial pass so the drag wins before child text fields can consume it, and consumes
 * movement only once a drag passes touch slop, leaving ordinary taps and focus behavior alone.
 *
 * @param onRightClickInsideSelection fires for a right click while a text selection is active, at
 * that point.
 */
fun Modifier.selectAcrossBlocksByDragging(
  selection: CrossBlockSelectionState,
  scrollableState: ScrollableState,
  topInsetPx: Float,
  isBlockSelectionActive: () -> Boolean,
  focusedBlockId: () -> String?,
  onPress: () -> Unit,
  onRightClickInsideSelection: (Offset) -> Unit,
  onDragEndedInsideOneBlock: (String, TextRange) -> Unit,
  selectedBlockIds: () -> Set<String>,
  selectBlocksWithBox: ((Set<String>) -> Unit)?,
  onSelectingBlocksWithBoxStarted: () -> Unit,
): Modifier =
  onGloballyPositioned(selection::rememberListCoordinates)
    .pointerInput(selection, scrollableState) {
      coroutineScope {
        // AwaitPointerEventScope is a restricted suspension scope and cannot launch coroutines, so
        // the outer scope is captured for the per-frame box job.
        val gestureScope = this
        val autoScroll = AutoScrollWhileSelecting(scrollableState)

        awaitEachGesture {
          val press = awaitPressOfAnyMouseButton()
          val isSecondaryPress = currentEvent.buttons.isSecondaryPressed

          // This is checked before the box branch, so a right click over a text selection always
          // opens the menu instead of starting a box.
          if (isSecondaryPress && selection.range != null) {
            // A right click over an active text selection opens the block-options menu at the
            // pointer; consuming it keeps the press from moving focus or the text cursor.
            press.consume()
            onRightClickInsideSelection(press.position)
            return@awaitEachGesture
          }

          if (selectBlocksWithBox != null && (isSecondaryPress || isBlockSelectionActive())) {
            val boxDrag =
              BlockSelectionBoxDrag(
                selection = selection,
                scrollableState = scrollableState,
                start = press.position,
                selectedBlockIds = selectedBlockIds,
                selectBlocksWithBox = selectBlocksWithBox,
                topInsetPx = topInsetPx,
              )
            dragBlockSelectionBox(
              press,
              boxDrag,
              gestureScope,
              autoScroll,
              { pointerY -> autoScrollStepFor(pointerY, topInsetPx) },
              onSelectingBlocksWithBoxStarted,
            )
            return@awaitEachGesture
          }

          // Only reached for plain text-selection gestures, never for right clicks or block boxes.
          onPress()
          // The initial press stays unconsumed so the text fields inside the list still receive
          // clicks and cursor placement; only movement past touch slop becomes a drag.
          var dragging = false
          try {
            while (true) {
              val change =
                awaitPointerEvent(PointerEventPass.Initial)
                  .changes
                  .firstOrNull { it.id == press.id } ?: return@awaitEachGesture
              if (!change.pressed) {
                if (dragging) {
                  change.consume()
                  val range = selection.range
                  // The range is handed back to the block editor only when both ends sit in the
                  // focused block.
                  if (
                    range != null &&
                      range.startBlockId == range.endBlockId &&
                      range.startBlockId == focusedBlockId()
                  ) {
                    onDragEndedInsideOneBlock(
                      range.startBlockId,
                      TextRange(range.startInBlock, range.endInBlock),
                    )
                  }
                }
                return@awaitEachGesture
              }
              if (!dragging) {
                val pastTouchSlop =
                  (change.position - press.position).getDistance() > viewConfiguration.touchSlop
                if (!pastTouchSlop) continue
                dragging = true
                // Anchor the selection where the press landed before following the pointer.
                selection.clear()
                selection.extendToPointInList(press.position)
              }
              change.consume()
              selection.extendToPointInList(change.position)
              autoScroll.follow(change.position, autoScrollStepFor(change.position.y, topInsetPx))
            }
          } finally {
            // Auto-scroll stops however the loop exits, including a return, a release or
            // cancellation.
            autoScroll.stop()
          }
        }
      }
    }

/**
 * Lets a finger select text across blocks by long-pressing and then dragging. Without it the
 * per-block text fields compete with the list scroller and finger selection never spans more than
 * the current block.
 */
fun Modifier.selectTextAcrossBlocksByTouch(
  selection: CrossBlockSelectionState,
  scrollableState: ScrollableState,
  topInsetPx: Float,
  isBlockSelectionActive: () -> Boolean,
): Modifier =
  onGloballyPositioned(selection::rememberListCoordinates).pointerInput(
    selection,
    scrollableState,
  ) {
    coroutineScope {
      val autoScroll = AutoScrollWhileSelecting(scrollableState)
      awaitEachGesture {
        // While blocks are selected, the touch gesture is sat out until release so it does not
        // compete with block selection.
        if (isBlockSelectionActive()) {
          waitForUpOrCancellation()
          return@awaitEachGesture
        }
        val down =
          awaitFirstDown(
            requireUnconsumed = false,
            pass = PointerEventPass.Initial,
          )
        // Null when the pointer lifts or is cancelled before the long-press timeout, which leaves
        // ordinary taps untouched.
        val hold = awaitLongPressOrCancellation(down.id) ?: return@awaitEachGesture
        // A press or long press alone may still be a tap; selection follows only an explicit
        // drag after the hold.
        hold.consume()
        var explicitDrag = false
        try {
          while (true) {
            val change =
              awaitPointerEvent(PointerEventPass.Initial)
                .changes
                .firstOrNull { it.id == hold.id } ?: return@awaitEachGesture
            if (!change.pressed) {
              // The release is consumed only after a drag, so lifting a plain long press still
              // reaches the text field.
              if (explicitDrag) change.consume()
              return@awaitEachGesture
            }
            val pastTouchSlop =
              (change.position - down.position).getDistance() > viewConfiguration.touchSlop
            // Slop is measured from the first down, not from the hold. Once a drag starts, it is
            // never rechecked.
            if (!explicitDrag && !pastTouchSlop) continue
            if (!explicitDrag) {
              // Anchor the selection where the finger held before following it.
              selection.clear()
              selection.extendToPointInList(hold.position)
            }
            explicitDrag = true
            change.consume()
            selection.extendToPointInList(change.position)
            autoScroll.follow(change.position, autoScrollStepFor(change.position.y, topInsetPx))
          }
        } finally {
          autoScroll.stop()
        }
      }
    }
  }
