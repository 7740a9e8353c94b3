package com.fendato.domain.search

import com.fendato.data.local.room.entity.NoteMetadataEntity

/**
 * The parent title of each sub-note in [notes]: a database row takes the note showing its
 * database, any other sub-note the note that links or lists it.
 */
fun subNoteParentTitles(
    notes: List<NoteMetadataEntity>,
    parentsByDatabaseId: Map<String, NoteMetadataEntity>,
    parentsByNoteId: Map<String, NoteMetadataEntity>,
): Map<String, String> = notes
    .filter { it.isSubNote }
    .mapNotNull { note ->
        val parent = note.databaseId?.let(parentsByDatabaseId::get) ?: parentsByNoteId[note.noteId]
        parent?.let { note.noteId to it.title }
    }
    .toMap()
