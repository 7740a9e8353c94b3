package com.fendato.presentation.calendar

import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.fendato.presentation.shared.components.PersonOption
import com.fendato.ui.theme.LocalUsesTwentyFourHourClock

internal const val MovedEventOriginalAlpha = 0.4f
private val EdgeHoldPointerZone = 24.dp
/**
 * 600,000,000 ns is 0.6 s of continuous hold on one edge before its callback fires.
 */
private const val EdgeHoldNanosBeforeSwitch = 600_000_000L

internal suspend fun PointerInputScope.followEventMovePointer(
    tracker: EventMoveTracker,
    onMoveFinished: (EventMovePreview) -> Unit,
) {
    awaitPointerEventScope {
        while (true) {
            val event = awaitPointerEvent()
            // Moves started in the all-day strip are never followed here; the loop still awaits
            // every event so it keeps running between moves.
            val activeMove = tracker.activeMove?.takeUnless { it.startedInAllDayStrip } ?: continue
            val change = event.changes.firstOrNull { it.id == activeMove.pointerId } ?: continue
            // Consuming the change keeps other pointer handlers from also reacting to the dragged
            // pointer.
            change.consume()
            if (change.pressed.not()) {
                // Releasing ends the move; a null result from finish() calls nothing.
                tracker.finish()?.let(onMoveFinished)
            } else {
                // Detached coordinates give no valid window position, so that event is skipped.
                val coordinates = tracker.gridCoordinates?.takeIf { it.isAttached } ?: continue
                tracker.moveTo(coordinates.localToWindow(change.position))
            }
        }
    }
}

/**
 * Runs the side-effectful part of a move once per frame while a move is
 * active: auto-scroll towards the pointer, and call the matching edge-hold
 * callback after an edge of the grid has been held long enough.
 */
@Composable
internal fun EventMoveFrameEffect(
    tracker: EventMoveTracker,
    onHoldAtPreviousEdge: () -> Unit,
    onHoldAtNextEdge: () -> Unit,
) {
    val density = LocalDensity.current
    val pointerZonePx = with(density) { EdgeHoldPointerZone.toPx() }
    // rememberUpdatedState lets the long-running effect call the latest callbacks without
    // restarting it.
    val currentOnHoldAtPreviousEdge by rememberUpdatedState(onHoldAtPreviousEdge)
    val currentOnHoldAtNextEdge by rememberUpdatedState(onHoldAtNextEdge)
    val activeMove = tracker.activeMove
    // Restarts on a new move or a density change; the loop ends only when the effect is cancelled.
    LaunchedEffect(activeMove, pointerZonePx) {
        if (tracker.activeMove == null) return@LaunchedEffect
        var heldEdge: EdgeHoldDirection? = null
        var heldSinceNanos = 0L
        // An edge only counts once the pointer has left it: a grab made
        // directly on the edge must not immediately trigger an edge hold.
        var heldEdgeWasLeft = tracker.edgeHoldDirection(pointerZonePx) == null
        while (true) {
            // Suspends until the next frame, so each iteration runs once per frame.
            val frameNanos = withFrameNanos { it }
            // Holding a chip over the all-day strip is a drop, not a scroll
            // request: the grid must stay put.
            if (tracker.preview?.becomesAllDay != true) {
                tracker.autoScroll?.scrollTowards(tracker.pointerInWindow)
            }
            val edge = if (tracker.activeMove?.startedInAllDayStrip == true) {
                null
            } else {
                tracker.edgeHoldDirection(pointerZonePx)
            }
            if (edge == null) heldEdgeWasLeft = true
            val qualifyingEdge = edge.takeIf { heldEdgeWasLeft }
            // Any change of edge, including leaving to null, restarts the hold timer from this
            // frame.
            if (qualifyingEdge != heldEdge) {
                heldEdge = qualifyingEdge
                heldSinceNanos = frameNanos
            } else if (qualifyingEdge != null &&
                frameNanos - heldSinceNanos >= EdgeHoldNanosBeforeSwitch
            ) {
                when (qualifyingEdge) {
                    EdgeHoldDirection.PREVIOUS -> currentOnHoldAtPreviousEdge()
                    EdgeHoldDirection.NEXT -> currentOnHoldAtNextEdge()
                }
                // Restart the hold: the edge must be held again for the full
                // duration before the next callback fires.
                heldSinceNanos = frameNanos
            }
            // Auto-scrolling moves the pointer <-> grid relation without any
            // pointer event, so recompute the target under the pointer.
            tracker.refreshPreview()
        }
    }
}

/**
 * The dragged copy of a chip, drawn above the grid at the tracker's floating
 * offset, sized like the original card.
 *
 * Not drawn while the preview becomes an all-day event: the preview in the
 * all-day strip then shows the drop.
 */
@Composable
internal fun FloatingMovedEventCard(
    tracker: EventMoveTracker,
    categories: List<CalendarCategory>,
    peopleById: Map<String, PersonOption>,
) {
    val activeMove = tracker.activeMove ?: return
    if (tracker.preview?.becomesAllDay == true) return
    val density = LocalDensity.current
    val use24HourClock = LocalUsesTwentyFourHourClock.current
    val category = categories.find { it.id == activeMove.event.categoryId }
    // With no preview yet, the chip shows the event's own range.
    val displayedRange = tracker.preview?.timeRange ?: activeMove.event.timeRange()
    EventMovePreviewChip(
        text = activeMove.event.text,
        timeText = formatEventTimeRange(displayedRange, use24HourClock),
        color = category?.colorHex?.toCategoryColor() ?: MaterialTheme.colorScheme.surface,
        hasCategory = category != null,
        isChecked = activeMove.event.isChecked,
        timedCardHeight = with(density) { activeMove.cardSize.height.toDp() },
        people = peopleShownOnEvent(activeMove.event.personNoteIds, peopleById),
        modifier = Modifier
            .offset { tracker.floatingCardOffsetInGrid() }
            .width(with(density) { activeMove.cardSize.width.toDp() }),
    )
}
