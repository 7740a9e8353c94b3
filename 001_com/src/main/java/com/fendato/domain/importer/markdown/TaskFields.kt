package com.fendato.domain.importer.markdown

import com.fendato.domain.model.RecurrenceRule

/** The fields read from a task. */
class TaskFields(
    val styledText: StyledText,
    /** The reminder time; `null` when it has none. */
    val reminderTimestamp: Long?,
    /** When the task was completed; `null` when it was not. */
    val completedAt: Long?,
    /** How the task recurs; `null` when it does not. */
    val recurrenceRule: RecurrenceRule?,
)
