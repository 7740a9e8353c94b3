package com.fendato.presentation.home.overview.tasks

import com.fendato.data.local.room.entity.NoteMetadataEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Maps each emitted list of notes to a map from note id to note title. */
internal fun Flow<List<NoteMetadataEntity>>.noteTitlesById(): Flow<Map<String, String>> =
    map { notes -> notes.associate { note -> note.noteId to note.title } }
