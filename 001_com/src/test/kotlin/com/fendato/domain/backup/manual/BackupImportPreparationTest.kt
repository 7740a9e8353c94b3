/*
 * Checks that importing a backup gives a database a fresh id and rewrites every reference to it to
 * match. The backup holds one space with a host note, the database's own note (its id from
 * databaseNoteId) and a row sub-note, plus two database blocks: one on the host and one on the
 * database note. After prepareBackupForImport runs, the test checks the resulting notes and blocks
 * against the new id.
 */
package com.fendato.domain.backup.manual

import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.entity.SpaceEntity
import com.fendato.domain.database.databaseNoteId
import java.util.UUID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals

class BackupImportPreparationTest {
    @Test
    fun anImportedDatabaseKeepsItsOwnNote() {
        val space = UUID.randomUUID().toString()
        val host = UUID.randomUUID().toString()
        val database = UUID.randomUUID().toString()
        val row = UUID.randomUUID().toString()
        // Each note's id doubles as its title, so the host note can still be found by title after
        // import. A note is a sub-note exactly when it is given a databaseId.
        fun note(id: String, kind: NoteKind = NoteKind.NOTE, databaseId: String? = null) = NoteMetadataEntity(
            id, id, createdAt = 1L, updatedAt = 1L, spaceId = space, kind = kind, databaseId = databaseId,
            isSubNote = databaseId != null,
        )
        // The block JSON carries the database id as plain text, which lets the last assertion find
        // rewritten blocks by a substring match on the new id.
        fun databaseBlock(id: String, noteId: String) = NoteBlockEntity(
            id, noteId, 0, """{"type":"database","id":"$id","databaseId":"$database","title":"Plants"}""",
        )
        val backup = FendatoBackupData(
            exportTimestamp = 1L,
            spaces = listOf(SpaceEntity(space, "Garden", 1L)),
            notes = listOf(
                note(host),
                note(databaseNoteId(database), NoteKind.DATABASE, database),
                note(row, databaseId = database),
            ),
            blocks = listOf(databaseBlock(UUID.randomUUID().toString(), host), databaseBlock(database, databaseNoteId(database))),
        )

        // Only the one space is chosen, with daily notes and calendar left out. Every newId call
        // yields a random UUID, so no new id can equal a source id.
        val imported = prepareBackupForImport(
            backup, BackupContentChoice(setOf(space), includesDailyNotes = false, includesCalendar = false),
            emptyMap(), emptySet(), now = 2L, newId = { UUID.randomUUID().toString() },
        ).spaces

        val importedDatabase = imported.notes.single { it.kind == NoteKind.DATABASE }.databaseId!!
        assertNotEquals(database, importedDatabase)
        assertEquals(databaseNoteId(importedDatabase), imported.notes.single { it.kind == NoteKind.DATABASE }.noteId)
        // The filter keeps the database note and the row sub-note, in backup order, and both must
        // carry the same new database id.
        assertEquals(listOf(importedDatabase, importedDatabase), imported.notes.filter { it.kind != NoteKind.NOTE || it.isSubNote }.map { it.databaseId })
        // The two blocks that mention the new id must sit on the new database note and on the host
        // note, which is found by its unchanged title.
        assertEquals(
            setOf(databaseNoteId(importedDatabase), imported.notes.single { it.title == host }.noteId),
            imported.blocks.filter { importedDatabase in it.blockDataJson }.mapTo(HashSet()) { it.noteId },
        )
    }
}
