package com.fendato.data.local.room.entity

import kotlinx.serialization.Serializable

/**
 * Stored by constant name in notes_metadata.kind; renaming a constant breaks stored rows.
 */
@Serializable
enum class NoteKind {
    NOTE, CANVAS, DATABASE, PERSON;

    companion object {
        /** The kind stored as [value], or [NOTE] for null or an unknown name. */
        fun fromDatabaseValue(value: String?): NoteKind = entries.firstOrNull { it.name == value } ?: NOTE
    }
}
