package com.fendato.presentation.shared.editor.selection

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.changedToDownIgnoreConsumed
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Distance from a list edge that starts auto-scrolling. */
internal val AutoScrollEdgeZone = 48.dp

/**
 * How far the list scrolls per frame at the very edge (slowest at the zone boundary, this value
 * when at the screen edge).
 */
internal val AutoScrollFastestStepPerFrame = 20.dp

/**
 * Sweeps a block selection box from [down] until the pointer is released. The box only starts once
 * the pointer moves past touch slop, and is then refreshed every frame while the list may scroll.
 */
internal suspend fun AwaitPointerEventScope.dragBlockSelectionBox(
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
internal fun CrossBlockSelectionState.extendToPointInList(pointInList: Offset) {
  // A point that maps to no window position or no text position leaves the selection unchanged.
  windowPointOf(pointInList)?.let { windowPoint ->
    positionAt(windowPoint, false)?.let { position -> extendTo(position) }
  }
}

/** Waits for the next press of any pointer button, ignoring whether it was already consumed. */
internal suspend fun AwaitPointerEventScope.awaitPressOfAnyMouseButton(): PointerInputChange {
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
internal fun PointerInputScope.autoScrollStepFor(pointerY: Float, topInsetPx: Float): Float {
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
