package com.fendato.presentation.home.overview.tasks

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.presentation.shared.components.NoteTitleNames

/**
 * Builds the note-heading strings for task-carrying notes: `Title` for a
 * single note, or `Title · Space` only when two or more notes share the title
 * (compared trimmed and case-insensitively), so same-named notes read apart.
 */
fun taskHeadingsByNoteId(
    notes: List<NoteMetadataEntity>,
    spaceNamesById: Map<String, String>,
    untitledNoteHeading: String,
    noteTitleNames: NoteTitleNames,
): Map<String, String> {
    // Same key as the lookup below, so " Plan" and "plan" count as two notes sharing one title.
    val noteCountByTitle =
        notes.groupingBy { it.title.trim().lowercase() }.eachCount()
    return notes.associate { note ->
        val shown = noteTitleNames.shown(note.title.trim().ifBlank { untitledNoteHeading })
        // Without a space name, a shared title is shown with no suffix.
        val spaceName = spaceNamesById[note.spaceId]
        val sharesTitleWithAnotherNote =
            (noteCountByTitle[note.title.trim().lowercase()] ?: 0) > 1
        note.noteId to
            if (sharesTitleWithAnotherNote && spaceName != null) "$shown · $spaceName" else shown
    }
}
