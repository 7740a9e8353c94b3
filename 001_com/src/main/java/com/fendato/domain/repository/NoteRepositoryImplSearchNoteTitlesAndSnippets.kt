package com.fendato.domain.repository

import com.fendato.domain.model.NoteSearchResult
import com.fendato.domain.util.search.searchGlobPattern

internal suspend fun NoteRepositoryImpl.searchNoteTitlesAndSnippets(query: String): List<NoteSearchResult> {
    // A blank query returns nothing instead of matching every note.
    if (query.isBlank()) return emptyList()
    val spaceIds = activeSpaceAndAccountIds()
    val searchQuery = query.searchGlobPattern()

    val notes = noteDao.searchNotesByTitleOrSnippet(spaceIds, searchQuery)
    // A blank snippet falls back to the title as context.
    return notes.map { meta ->
        NoteSearchResult(
            metadata         = meta,
            queryContextText = meta.snippet.ifBlank { meta.title }
        )
    }.resolveSubNoteParents()
}
