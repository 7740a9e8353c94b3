package com.fendato.presentation.calendar

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.plus

/**
 * Tracks an active event move: the grabbed event, the pointer position and the preview of
 * where the event would land. The column under the pointer is resolved on demand from the
 * registered, visible and attached columns.
 */
internal class EventMoveTracker {
    var activeMove: ActiveEventMove? by mutableStateOf(null)
        private set

    var preview: EventMovePreview? by mutableStateOf(null)

    var pointerInWindow: Offset by mutableStateOf(Offset.Zero)
        private set

    var gridCoordinates: LayoutCoordinates? = null

    var autoScroll: EventResizeAutoScroll? = null

    var visibleDates: List<LocalDate> = emptyList()

    var hourHeightPx: Float = 0f

    /** Coordinates of the sticky all-day band, which acts as the drop zone for all-day moves. */
    var allDayDropZone: LayoutCoordinates? = null

    private val columnCoordinatesByDate = mutableMapOf<LocalDate, LayoutCoordinates>()

    fun registerColumn(date: LocalDate, coordinates: LayoutCoordinates) {
        columnCoordinatesByDate[date] = coordinates
    }

    fun unregisterColumn(date: LocalDate, coordinates: LayoutCoordinates?) {
        // Identity check: when an outgoing layout unregisters after a newer column for the same
        // date has registered, the newer entry survives.
        if (columnCoordinatesByDate[date] === coordinates) {
            columnCoordinatesByDate.remove(date)
        }
    }

    fun start(
        event: CalendarEvent,
        pointerId: PointerId,
        pointerInWindow: Offset,
        cardTopLeftInWindow: Offset,
        cardSize: IntSize,
        sourceColumn: LayoutCoordinates,
        hourHeightPx: Float,
        daysAfterStart: Int = 0
    ) {
        // For example, y = 300 px at 100 px per hour gives minute 180 of the day.
        val pointerInSource = sourceColumn.windowToLocal(pointerInWindow)
        this.pointerInWindow = pointerInWindow
        activeMove = ActiveEventMove(
            event = event,
            pointerId = pointerId,
            startPointerMinuteOfDay = pointerInSource.y / hourHeightPx * 60f,
            hourHeightPx = hourHeightPx,
            grabOffsetInCard = pointerInWindow - cardTopLeftInWindow,
            cardSize = cardSize,
            daysAfterStart = daysAfterStart
        )
    }

    /**
     * Begins a move initiated from a card in the sticky all-day band. Those cards have no
     * clock position, so the timeline gesture is measured from the event's own start time;
     * the floating card is grabbed at the horizontal centre of its top edge.
     */
    fun startFromAllDayStrip(event: CalendarEvent, pointerId: PointerId, pointerInWindow: Offset) {
        // A zero hour height would divide by zero in the minute calculations.
        if (hourHeightPx <= 0f) return
        val pointedColumn = columnUnderPointer(pointerInWindow.x)?.second ?: return
        // For example, a 90-minute event at 120 px per hour gives a 180 px card.
        val targetHeight = (event.durationMinutes * hourHeightPx / 60f).roundToInt()
        this.pointerInWindow = pointerInWindow
        // The pointer magnet is the horizontal centre of the floating card.
        activeMove = ActiveEventMove(
            event = event,
            pointerId = pointerId,
            startPointerMinuteOfDay = event.timeRange().startMinuteOfDay.toFloat(),
            hourHeightPx = hourHeightPx,
            grabOffsetInCard = Offset(pointedColumn.size.width / 2f, 0f),
            cardSize = IntSize(pointedColumn.size.width, targetHeight),
            startedInAllDayStrip = true
        )
        // This builds a preview right away, so one exists before the first pointer move.
        refreshPreview()
    }

    fun cancelMove() {
        activeMove = null
        preview = null
    }

    fun moveTo(pointerInWindow: Offset) {
        this.pointerInWindow = pointerInWindow
        refreshPreview()
    }

    fun refreshPreview() {
        val move = activeMove ?: return
        // With no visible attached column, the previous preview is left unchanged.
        val (targetDate, targetColumn) = columnUnderPointer(pointerInWindow.x) ?: return
        // Only timed events (allDay == null) can be dropped onto the all-day band. The timeline
        // calculation below is skipped for them.
        if (move.event.allDay == null && isOverAllDayDropZone(pointerInWindow)) {
            preview = EventMovePreview(
                event = move.event,
                targetDate = targetDate,
                timeRange = EventTimeRange(
                    startMinuteOfDay = 540,
                    durationMinutes = move.event.durationMinutes
                ),
                becomesAllDay = true
            )
            return
        }
        val pointerInTarget = targetColumn.windowToLocal(pointerInWindow)
        val pointerMinuteOfDay = pointerInTarget.y / move.hourHeightPx * 60f
        // For example, a pointer at minute 200 after grabbing at 180 gives a 20-minute shift.
        val dragDeltaMinutes = pointerMinuteOfDay - move.startPointerMinuteOfDay
        preview = if (move.event.crossesMidnight()) {
            // The whole overnight event shifts; the target date follows the day on which the
            // moved start lands, relative to the day the card was grabbed on.
            val moved = moveOvernightEvent(move.event.timeRange(), dragDeltaMinutes)
            EventMovePreview(
                event = move.event,
                targetDate = targetDate.plus(moved.daysLater - move.daysAfterStart, DateTimeUnit.DAY),
                timeRange = moved.timeRange
            )
        } else {
            EventMovePreview(
                event = move.event,
                targetDate = targetDate,
                timeRange = moveEventTimeRange(move.event.timeRange(), dragDeltaMinutes)
            )
        }
    }

    fun finish(): EventMovePreview? {
        // A preview left over after cancelMove or a second finish is ignored, because activeMove
        // is already null.
        val completedPreview = preview.takeIf { activeMove != null }
        activeMove = null
        // A drop on the same date with the same range and no all-day conversion counts as no move.
        // The caller gets null and the preview is cleared. Otherwise the preview is kept and
        // returned.
        val isUnchanged = completedPreview == null || (
            !completedPreview.becomesAllDay &&
                completedPreview.event.allDay == null &&
                completedPreview.targetDate.toString() == completedPreview.event.dateString &&
                completedPreview.timeRange == completedPreview.event.timeRange()
            )
        if (isUnchanged) {
            preview = null
            return null
        }
        return completedPreview
    }

    fun edgeHoldDirection(pointerZonePx: Float): EdgeHoldDirection? {
        if (activeMove == null) return null
        val columns = visibleAttachedColumns().values
        if (columns.isEmpty()) return null
        val visibleLeft = columns.minOf { it.positionInWindow().x }
        val visibleRight = columns.maxOf { it.positionInWindow().x + it.size.width }
        val pointerX = pointerInWindow.x
        return when {
            // PREVIOUS is checked first, so it wins when the visible span is narrower than two
            // zones.
            pointerX <= visibleLeft + pointerZonePx -> EdgeHoldDirection.PREVIOUS
            pointerX >= visibleRight - pointerZonePx -> EdgeHoldDirection.NEXT
            else -> null
        }
    }

    /**
     * Whole-pixel offset of the floating card's top-left corner within the grid layer,
     * converted from window coordinates and rounded per axis.
     */
    fun floatingCardOffsetInGrid(): IntOffset {
        val move = activeMove ?: return IntOffset.Zero
        // A grid that is missing or detached yields the origin.
        val gridCoordinates = gridCoordinates?.takeIf { it.isAttached } ?: return IntOffset.Zero
        val topLeftInWindow = pointerInWindow - move.grabOffsetInCard
        val topLeftInGrid = gridCoordinates.windowToLocal(topLeftInWindow)
        return IntOffset(
            x = topLeftInGrid.x.roundToInt(),
            y = topLeftInGrid.y.roundToInt()
        )
    }

    /**
     * Whether [pointerInWindow] lies at or above the bottom edge of the attached all-day drop
     * zone.
     */
    fun isOverAllDayDropZone(pointerInWindow: Offset): Boolean {
        val dropZone = allDayDropZone?.takeIf { it.isAttached } ?: return false
        val bounds = dropZone.positionInWindow()
        // Only the bottom edge is tested, so any pointer above the band also counts as over it.
        return pointerInWindow.y <= bounds.y + dropZone.size.height
    }

    /**
     * The nearest column wins, at distance 0 when the pointer is inside it. A pointer in a gap or
     * past the outer edges snaps to the closest column. Ties go to the first column in
     * registration order.
     */
    private fun columnUnderPointer(pointerX: Float): Pair<LocalDate, LayoutCoordinates>? =
        visibleAttachedColumns()
            .entries
            .minByOrNull { (_, coordinates) -> horizontalDistance(coordinates, pointerX) }
            ?.toPair()

    private fun visibleAttachedColumns(): Map<LocalDate, LayoutCoordinates> =
        columnCoordinatesByDate.filterKeys { it in visibleDates && columnCoordinatesByDate[it]?.isAttached == true }

    private fun horizontalDistance(column: LayoutCoordinates, pointerX: Float): Float {
        val bounds = column.positionInWindow()
        val left = bounds.x
        val right = left + column.size.width
        return when {
            pointerX < left -> left - pointerX
            pointerX > right -> pointerX - right
            else -> 0f
        }
    }
}
