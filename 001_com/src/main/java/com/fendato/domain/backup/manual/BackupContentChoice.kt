package com.fendato.domain.backup.manual

/**
 * What the user chose to bring back from a backup — which spaces, and whether to include the
 * daily notes and the calendar.
 */
data class BackupContentChoice(
    val spaceIds: Set<String>,
    val includesDailyNotes: Boolean,
    val includesCalendar: Boolean,
)
