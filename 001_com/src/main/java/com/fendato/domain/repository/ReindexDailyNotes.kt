/*
 * Re-indexes each moved daily note in list order, one suspending indexDailyNote call at a time.
 */
package com.fendato.domain.repository

private suspend fun NoteRepositoryImpl.reindexDailyNotes(
    dailyNotesToReindex: List<NoteRepositoryImpl.DailyNoteMovedToAccount>,
) {
    dailyNotesToReindex.forEach { dailyNote ->
        indexDailyNote(dailyNote.dateString, dailyNote.content, dailyNote.metadata)
    }
}
