/*
 * Turns each emitted list of note metadata into people-picker options, keeping the list's order
 * and size.
 */
package com.fendato.presentation.shared.components

import com.fendato.data.local.room.entity.NoteMetadataEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Each note's title becomes the option name, and its cover image path becomes the photo.
 */
internal fun Flow<List<NoteMetadataEntity>>.toPersonOptions(): Flow<List<PersonOption>> =
    map { notes ->
        notes.map { note ->
            PersonOption(
                id = note.noteId,
                name = note.title,
                icon = note.icon,
                photoPath = note.coverImagePath,
            )
        }
    }
