/*
 * Lays out all-day events for a window of dates as positioned bars, sizes the strip to the rows
 * shown, and handles taps and drags over it. The bar layout comes from layoutAllDayStrip and is
 * cached per events and window. A drag feeds two trackers at once: dragState holds the strip-local
 * span preview, and moveTracker follows the pointer in root coordinates and can turn the event
 * into a timed one. On release, either the strip preview goes to onAllDaySpanChange or the tracker
 * preview goes to onDropIntoTimeline, and both trackers are reset. Overlays add column highlights
 * during a drag and per-column "more" links for hidden bars.
 */
package com.fendato.presentation.calendar

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
import com.fendato.R
import kotlin.comparisons.maxOf
import kotlinx.datetime.LocalDate

// Lays out the all-day strip of the calendar: draws the bars for the visible
// window, sizes the strip to fit them, and wires drag and tap handling.
@Composable
fun AllDayStrip(
    windowDates: List<LocalDate>,
    events: List<CalendarEvent>,
    categories: List<CalendarCategory>,
    dragState: AllDayDragState,
    moveTracker: EventMoveTracker,
    onEventClick: (CalendarEvent) -> Unit,
    onEmptyDateClick: (LocalDate) -> Unit,
    onMoreClick: (LocalDate) -> Unit,
    onDropIntoTimeline: (EventMovePreview) -> Unit,
    onAllDaySpanChange: (AllDaySpanPreview) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The layout is recomputed only when events or windowDates change by equality, not on every
    // recomposition.
    val layout = androidx.compose.runtime.remember(events, windowDates) {
        layoutAllDayStrip(events, windowDates)
    }
    val haptics = LocalHapticFeedback.current
    val density = LocalDensity.current

    // Each new events list clears a leftover preview, so a committed span change that arrives as
    // fresh events drops its overlay. A preview is kept while a drag is still running.
    LaunchedEffect(events) {
        if (!dragState.isDragging) {
            dragState.preview = null
        }
    }

    // Bars plus the gaps between them, e.g. 3 rows give 3 bar heights and 2 gaps. With 0 rows the
    // gap count is coerced from -1 to 0, so the height never goes negative.
    val rowsHeight = AllDayBarHeight * layout.shownRowCount + AllDayBarGap * (layout.shownRowCount - 1).coerceAtLeast(0)
    // Room for the "more" line is reserved only when some bars are hidden.
    val moreLineHeight = if (layout.hasHiddenBars) AllDayBarGap + AllDayMoreLineHeight else 0.dp
    val preview = moveTracker.preview
    val isReceivingTimedEvent = preview?.becomesAllDay == true
    // The strip collapses to 0 when it has no bars and no timed event is being dragged in.
    // Otherwise it is at least EmptyAllDayStripHeight, so an empty strip still offers a drop
    // target.
    val targetStripHeight = when {
        layout.shownBars.isEmpty() && !isReceivingTimedEvent -> 0.dp
        else -> maxOf(
            EmptyAllDayStripHeight,
            AllDayStripVerticalPadding * 2 + rowsHeight + moreLineHeight,
        )
    }
    // Height changes animate toward the target rather than jumping.
    val stripHeight by animateDpAsState(
        targetValue = targetStripHeight,
        label = "AllDayStripHeight",
    )
    // Receives press, release and cancel interactions from taps on empty strip space.
    val emptyAreaInteractionSource = androidx.compose.runtime.remember { MutableInteractionSource() }
    // Latest placement of the day area, written by onPlaced. Drag handlers add its root position
    // to bar-local pointers. It is null before the first placement, and the handlers then fall
    // back to zero.
    val stripCoordinates = androidx.compose.runtime.remember { mutableStateOf<LayoutCoordinates?>(null) }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(stripHeight),
        verticalAlignment = Alignment.Top,
    ) {
        // A fixed 56dp leading spacer. Columns are measured from the remaining width only.
        Box(modifier = Modifier.width(56.dp))
        BoxWithConstraints(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .clipToBounds()
                .onPlaced { stripCoordinates.value = it },
        ) {
            val context = LocalContext.current
            // Each date gets an equal share of the width, e.g. 350dp over 7 dates gives 50dp per
            // column.
            val columnWidth = maxWidth / windowDates.size
            // The empty-area tap layer comes before the bars, so bars drawn above it take their
            // own taps. It is keyed on windowDates and columnWidth so the gesture handler restarts
            // with fresh values.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(windowDates, columnWidth) {
                        // Tap mapping divides x by the column width in pixels and truncates, e.g.
                        // x=130px with 50px columns gives column 2. getOrNull ignores an index
                        // past the last date.
                        detectTapGestures(
                            onPress = { offset ->
                                val press = PressInteraction.Press(offset)
                                emptyAreaInteractionSource.emit(press)
                                val released = tryAwaitRelease()
                                emptyAreaInteractionSource.emit(
                                    if (released) PressInteraction.Release(press) else PressInteraction.Cancel(press),
                                )
                            },
                            onTap = { offset ->
                                // Map the tap to the day column under the pointer.
                                val column = (offset.x / columnWidth.toPx()).toInt()
                                windowDates.getOrNull(column)?.let(onEmptyDateClick)
                            },
                        )
                    },
            )
            // Bars are placed one per shown entry. isDragging is true only for the bar whose event
            // id matches the active session.
            layout.shownBars.forEach { placed ->
                val session = dragState.session
                val isDragging = session?.eventId == placed.event.id
                // On drag start, both trackers begin together. moveTracker gets the strip's root
                // position as the first pointer and a frozen scroll of row × (bar height + gap),
                // e.g. row 2 gives two bar-plus-gap steps in px. Each delta is shifted into root
                // coordinates, fed to both trackers, and reported as an ENTIRE span preview built
                // from the tracker's target dates.
                AllDayEventBar(
                    placed = placed,
                    columnWidth = columnWidth,
                    categories = categories,
                    isDragging = isDragging,
                    onClick = { onEventClick(placed.event) },
                    onDragStart = {
                        dragState.startDrag(
                            placed = placed,
                            pointerOffset = Offset.Zero,
                            columnWidth = columnWidth,
                            anchorTopPx = 0f,
                        )
                        // Vertical offset of the dragged bar inside the strip.
                        val freezeScrollY = density.run { (placed.row * (AllDayBarHeight + AllDayBarGap)).toPx() }
                        moveTracker.onStart(
                            eventId = placed.event.id,
                            pointerGlobal = stripCoordinates.value?.positionInRoot() ?: Offset.Zero,
                            allDay = true,
                            originalStartDate = placed.event.date,
                            originalEndDate = placed.event.endDate,
                            timelineScrollYPx = freezeScrollY,
                        )
                    },
                    onDragDelta = { pointer ->
                        val anchorGlobal = stripCoordinates.value?.positionInRoot()
                        val globalPointer = Offset(
                            x = pointer.x + (anchorGlobal?.x ?: 0f),
                            y = pointer.y + (anchorGlobal?.y ?: 0f),
                        )
                        dragState.updateDrag(
                            pointerOffset = pointer,
                            windowDates = windowDates,
                            isLongPressActive = true,
                        )
                        moveTracker.onDragDelta(
                            delta = pointer,
                            isLongPressActive = true,
                            timelineScrollYPx = dragState.session?.sourceScrollOffsetPx ?: 0f,
                            pointerGlobal = globalPointer,
                            allDayRowTopPx = anchorGlobal?.y ?: 0f,
                            moveHourHeight = moveTracker.hourHeight,
                        )
                        onAllDaySpanChange(
                            AllDaySpanPreview(
                                eventId = placed.event.id,
                                previewStartDate = moveTracker.targetStartDate,
                                previewEndDate = moveTracker.targetEndDate,
                                moveKind = AllDayMoveKind.ENTIRE,
                            ),
                        )
                    },
                    onDragEnd = {
                        dragState.preview?.let { preview ->
                            // Cross-date drag over the all-day strip -> span rewrite.
                            onAllDaySpanChange(
                                AllDaySpanPreview(
                                    eventId = preview.eventId,
                                    previewStartDate = preview.previewStartDate,
                                    previewEndDate = preview.previewEndDate,
                                    moveKind = preview.moveKind,
                                )
                            )
                            // A non-null dragState preview means the drop landed over the strip.
                            // The span rewrite is sent first, then dragState and moveTracker are
                            // cleared.
                            dragState.finish()
                            moveTracker.onEnd()
                        } ?: run {
                            // Dropped over the timeline region -> convert to a
                            // timed event via the move preview.
                            moveTracker.preview?.let(onDropIntoTimeline)
                            // The tracker preview is read and passed to onDropIntoTimeline before
                            // onEnd is called, then the strip drag is finished.
                            moveTracker.onEnd()
                            dragState.finish()
                        }
                        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                    },
                    onDragCancel = {
                        dragState.cancel()
                        moveTracker.onEnd()
                    },
                )
            }

            // Hover highlight for timed->all-day range
            val preview = moveTracker.preview
            // This recomputes the same flag as above, inside the constraints scope where the
            // highlight is drawn.
            val isReceivingTimedEvent = preview?.becomesAllDay == true
            if (isReceivingTimedEvent || dragState.isDragging) {
                // Precedence: the tracker's date range, then its start date alone, then the strip
                // drag's range. For example, a target of Wed..Fri in a Mon..Sun window highlights
                // three columns. Dates outside the window are dropped by the filter.
                val candidateDates = when {
                    preview?.targetStartDate != null && preview.targetEndDate != null -> {
                        windowDates.filter { it in preview.targetStartDate..preview.targetEndDate }
                    }
                    preview?.targetStartDate != null -> listOf(preview.targetStartDate)
                    dragState.previewStartDate != null && dragState.previewEndDate != null -> {
                        // The !! is needed because dragState's properties are read again, not
                        // smart-cast from the null check.
                        windowDates.filter { it in dragState.previewStartDate!!..dragState.previewEndDate!! }
                    }
                    else -> emptyList()
                }
                candidateDates.forEach { date ->
                    val column = windowDates.indexOf(date)
                    // Ranged candidates come from windowDates, but a lone start date may lie
                    // outside the window and yield -1, which is skipped here.
                    if (column >= 0) {
                        // Each highlight covers one column, inset by the vertical padding top and
                        // bottom, with its height clamped at zero.
                        androidx.compose.foundation.layout.Box(
                            modifier = Modifier
                                .absoluteOffset(
                                    x = columnWidth * column,
                                    y = AllDayStripVerticalPadding,
                                )
                                .width(columnWidth)
                                .height((maxHeight - AllDayStripVerticalPadding * 2).coerceAtLeast(0.dp))
                                .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)),
                        )
                    }
                }
            }

            if (layout.hasHiddenBars) {
                // For each date, counts hidden bars whose inclusive span covers it. For example, a
                // hidden Tue..Thu bar adds 1 to three columns.
                val perColumnHidden = windowDates.associateWith { date ->
                    layout.hiddenBars.count { placed ->
                        date in placed.event.date..placed.event.endDate
                    }
                }
                // An empty map gives 0, so no links are drawn.
                val maxHidden = perColumnHidden.values.maxOrNull() ?: 0
                if (maxHidden > 0) {
                    val moreWidth = columnWidth
                    perColumnHidden.forEach { (date, count) ->
                        if (count <= 0) return@forEach
                        // Keys come from windowDates, so the lookup normally finds the column. The
                        // guard skips any miss.
                        val column = windowDates.indexOf(date)
                        if (column < 0) return@forEach
                        // count is passed both as the plural quantity and as the format argument.
                        // The link sits on the bottom line at maxHeight minus padding minus its
                        // own height, clamped at zero.
                        AllDayMoreLink(
                            label = context.resources.getQuantityString(
                                R.plurals.all_day_strip_more,
                                count,
                                count,
                            ),
                            modifier = Modifier
                                .absoluteOffset(
                                    x = columnWidth * column,
                                    y = (maxHeight - AllDayStripVerticalPadding - AllDayMoreLineHeight).coerceAtLeast(0.dp),
                                )
                                .width(moreWidth),
                            onClick = { onMoreClick(date) },
                        )
                    }
                }
            }
        }
    }
}
