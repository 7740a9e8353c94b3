/*
 * Sealed type whose cases identify either a single note or a database by its id.
 */
package com.fendato.domain.backup.manual

sealed interface SubNoteGroup {
    data class SingleNote(val noteId: String) : SubNoteGroup

    data class Database(val databaseId: String) : SubNoteGroup
}
