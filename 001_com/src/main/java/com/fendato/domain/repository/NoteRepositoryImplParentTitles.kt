package com.fendato.domain.repository

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.LinkedNoteBlock
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.search.subNoteParentTitles

private suspend fun NoteRepositoryImpl.parentTitlesOfSubNotes(
    notes: List<NoteMetadataEntity>
): Map<String, String> {
    // Skips all three content scans when no note is a sub-note.
    if (notes.none { it.isSubNote }) return emptyMap()
    // Loads the notes whose content contains the given block marker; each parentsOf call uses it
    val loadAnyParents: suspend (String) -> List<NoteMetadataEntity> = { marker -> notesContaining(marker) }
    val byDatabaseId = parentsOf("\"type\":\"database\"", loadAnyParents) { shownDatabaseIdOrNull(it) }
    val byLinkedNoteId = parentsOf("\"type\":\"linked_note\"", loadAnyParents) { (it as? LinkedNoteBlock)?.linkedNoteId }
    val byWatchlistNoteId = parentsOf("watchlistNoteId", loadAnyParents) { (it as? WatchlistBlock)?.watchlistNoteId }
    // When a key is in both maps, the watchlist entry wins, because Kotlin's map plus keeps the
    // right-hand value.
    return subNoteParentTitles(notes, byDatabaseId, byLinkedNoteId + byWatchlistNoteId)
}
