@file:JvmName("PersonNameKt")

package com.fendato.domain.people

import com.fendato.data.local.room.entity.NoteKind
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.PropertyBlock

/**
 * The name people see for a person note: its title, trimmed, or "Untitled" when nothing is left.
 */
fun personDisplayName(title: String): String = title.trim().ifEmpty { "Untitled" }

/**
 * Display names of the live person notes in this list, keyed by note id. Notes of another kind
 * and trashed notes are left out.
 */
fun List<NoteMetadataEntity>.personNamesById(): Map<String, String> =
    this
        .filter { it.kind == NoteKind.PERSON && it.trashedAt == null }
        .associate { it.noteId to personDisplayName(it.title) }

/**
 * Resolves every person name the property blocks link to, keyed by note id. Each distinct id is
 * looked up once through [findNote]; ids that find no note are skipped.
 */
suspend fun personNamesLinkedIn(
    blocks: List<NoteBlock>,
    findNote: suspend (noteId: String) -> NoteMetadataEntity?,
): Map<String, String> {
    // distinct gives a person linked from several blocks a single lookup. Ids that find no note
    // drop out.
    val linkedPeople =
        blocks
            .filterIsInstance<PropertyBlock>()
            .flatMap { it.personNoteIds }
            .distinct()
            .mapNotNull { findNote(it) }
    // Found notes still pass the kind and trash filter, so a trashed or non-person note yields no
    // name.
    return linkedPeople.personNamesById()
}
