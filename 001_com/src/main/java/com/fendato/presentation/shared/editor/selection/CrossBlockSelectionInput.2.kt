package com.fendato.presentation.shared.editor.selection

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitLongPressOrCancellation
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.changedToDownIgnoreConsumed
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/** Distance from a list edge that starts auto-scrolling. */
private val AutoScrollEdgeZone = 48.dp

/**
 * How far the list scrolls per frame at the very edge (slowest at the zone boundary, this value
 * when at the screen edge).
 */
private val AutoScrollFastestStepPerFrame = 20.dp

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

/**
 * Sweeps a block selection box from [down] until the pointer is released. The box only starts once
 * the pointer moves past touch slop, and is then refreshed every frame while the list may scroll.
 */
private suspend fun AwaitPointerEventScope.dragBlockSelectionBox(
  down: PointerInputChange,
  boxDrag: BlockSelectionBoxDrag,
  gestureScope: CoroutineScope,
  autoScroll: AutoScrollWhileSelecting,
  autoScrollStepAt: (Float) -> Float,
  onStarted: () -> Unit,
) {
  var started = false
  var boxUpdatesEachFrame: Job? = null
  try {
    while (true) {
      val change =
        awaitPointerEvent(PointerEventPass.Initial)
          .changes
          .firstOrNull { it.id == down.id } ?: return
      if (!change.pressed) {
        if (started) change.consume()
        return
      }
      if (!started) {
        val hasMovedPastSlop =
          (change.position - down.position).getDistance() > viewConfiguration.touchSlop
        if (!hasMovedPastSlop) continue
        started = true
        onStarted()
        boxUpdatesEachFrame =
          gestureScope.launch {
            while (true) {
              // Suspends until the next frame, so the box is recomputed once per frame even while
              // the pointer holds still and only the list scrolls under it.
              withFrameNanos {}
              boxDrag.update()
            }
          }
      }
      change.consume()
      boxDrag.moveTo(change.position)
      autoScroll.follow(change.position, autoScrollStepAt(change.position.y))
    }
  } finally {
    // Cancelling the frame job first means no update runs after end(). This finally block also
    // runs when the gesture is cancelled.
    boxUpdatesEachFrame?.cancel()
    autoScroll.stop()
    boxDrag.end()
  }
}

/** Extends the selection to the text under [pointInList], a point in list coordinates. */
private fun CrossBlockSelectionState.extendToPointInList(pointInList: Offset) {
  // A point that maps to no window position or no text position leaves the selection unchanged.
  windowPointOf(pointInList)?.let { windowPoint ->
    positionAt(windowPoint, false)?.let { position -> extendTo(position) }
  }
}

/** Waits for the next press of any pointer button, ignoring whether it was already consumed. */
private suspend fun AwaitPointerEventScope.awaitPressOfAnyMouseButton(): PointerInputChange {
  while (true) {
    val event = awaitPointerEvent(PointerEventPass.Initial)
    // Presses that a child already consumed still count, because this runs in the Initial pass and
    // ignores consumption.
    val press = event.changes.firstOrNull { it.changedToDownIgnoreConsumed() }
    if (press != null) return press
  }
}

/**
 * Scroll step for a pointer at [pointerY]: negative inside the top edge zone (below [topInsetPx]),
 * positive inside the bottom edge zone, growing towards the edge, and zero elsewhere.
 */
private fun PointerInputScope.autoScrollStepFor(pointerY: Float, topInsetPx: Float): Float {
  val edgeZone = AutoScrollEdgeZone.toPx()
  val fastestStep = AutoScrollFastestStepPerFrame.toPx()
  val topZoneEnd = topInsetPx + edgeZone
  val bottomZoneStart = size.height - edgeZone
  return when {
    // Example at density 1 with topInsetPx 0: the zone ends at 48 px, so a pointer at y 24 gives
    // -20 * (24 / 48) = -10 px per frame. Above the inset the ratio passes 1 and is capped, so the
    // step never exceeds 20 px.
    pointerY < topZoneEnd -> -fastestStep * ((topZoneEnd - pointerY) / edgeZone).coerceAtMost(1f)
    pointerY > bottomZoneStart ->
      fastestStep * ((pointerY - bottomZoneStart) / edgeZone).coerceAtMost(1f)
    else -> 0f
  }
}

/**
 * Keyboard handling for an active cross-block selection. Returning `true` consumes the event so the
 * focused block's own editor does not also act on it while selecting.
 */
fun handleCrossBlockSelectionKey(
  keyEvent: KeyEvent,
  selection: CrossBlockSelectionState,
  commands: CrossBlockSelectionCommands,
): Boolean {
  val range = selection.range ?: return false
  if (keyEvent.type == KeyEventType.KeyUp) return false
  // Event types other than KeyDown and KeyUp are not treated as presses below.
  val isDown = keyEvent.type == KeyEventType.KeyDown
  val primaryGesture = keyEvent.isCtrlPressed || keyEvent.isMetaPressed
  if (primaryGesture) {
    if (!isDown) return false
    when (keyEvent.key) {
      Key.C -> commands.copy()
      Key.X -> commands.cut()
      Key.V -> commands.paste()
      Key.A -> selection.selectWholeNote()
      Key.MoveHome,
      Key.MoveEnd -> {
        // Without Shift, the selection is dropped and the focused editor moves its own cursor.
        if (!keyEvent.isShiftPressed) {
          selection.clear()
          return false
        }
        selection.extendToEdgeOfNote(keyEvent.key == Key.MoveEnd)
      }
      // Modifier keys pressed alone keep the selection.
      Key.CtrlLeft,
      Key.CtrlRight,
      Key.MetaLeft,
      Key.MetaRight,
      Key.ShiftLeft,
      Key.ShiftRight,
      Key.AltLeft,
      Key.AltRight -> return false
      else -> {
        // Any other shortcut drops the selection and passes the event on to the editor.
        selection.clear()
        return false
      }
    }
    return true
  }
  // Shift with an arrow extends the selection here, so the collapsing arrow branch below only sees
  // unshifted arrows. Shift with Tab still reaches the Tab branch and outdents.
  if (isDown && keyEvent.isShiftPressed) {
    selectionStepFor(keyEvent.key)?.let {
      selection.extendByKeyboard(it)
      return true
    }
  }
  if (isDown) {
    val handled =
      when (keyEvent.key) {
        Key.Escape -> {
          selection.clear()
          true
        }
        Key.Backspace,
        Key.Delete -> {
          // Deleting is a replacement with empty text.
          commands.replaceWith("")
          true
        }
        Key.Enter,
        Key.NumPadEnter -> {
          commands.splitAtSelection()
          true
        }
        Key.Tab -> {
          commands.adjustIndentation(!keyEvent.isShiftPressed)
          true
        }
        Key.DirectionLeft,
        Key.DirectionUp ->
          {
            // Left and Up collapse to the selection start. Right and Down collapse to the end.
            commands.collapseTo(range.start)
            true
          }
        Key.DirectionRight,
        Key.DirectionDown ->
          {
            commands.collapseTo(range.end)
            true
          }
        else -> false
      }
    if (handled) return true
  }
  // A printable character replaces the selection; control characters and surrogate halves are
  // left unconsumed.
  keyEvent.utf16CodePoint.takeIf { it in 1..0xFFFE }?.let {
    val character = it.toChar()
    if (!character.isISOControl() && !character.isSurrogate()) {
      commands.replaceWith(character.toString())
      return true
    }
  }
  return false
}
