package com.fendato.presentation.calendar

/** Adapts [finishDrag] to a drag-end callback that only receives the released flag. */
internal fun allDayDropCallback(
    dragState: AllDayDragState,
    moveTracker: EventMoveTracker,
    onDropIntoTimeline: (EventMovePreview) -> Unit,
    onAllDaySpanChange: (AllDaySpanPreview) -> Unit,
): (Boolean) -> Unit = { committed ->
    finishDrag(dragState, moveTracker, onDropIntoTimeline, onAllDaySpanChange, committed)
}
