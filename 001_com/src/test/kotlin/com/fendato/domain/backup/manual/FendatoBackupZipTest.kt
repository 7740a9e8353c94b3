/*
 * Round-trips a backup through a zip file. A Room database file gets one note and one block, is
 * written out with writeBackupZip, then is reopened with openFendatoBackupZip, and the note and
 * block read back must equal the originals. All files live in a temporary directory that the
 * finally block removes.
 */
package com.fendato.domain.backup.manual

import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class FendatoBackupZipTest {
    @Test
    fun backupWrittenToZipIsReadBackWithTheSameNotes() = runBlocking {
        val dir = Files.createTempDirectory("fendato_backup_").toFile()
        try {
            val dbFile = File(dir, "source.db")
            val note = NoteMetadataEntity("n1", "Trip", null, null, false, null, 1L, 2L, "note_n1.json", spaceId = "account")
            val block = NoteBlockEntity("b1", "n1", 0, """{"type":"text"}""")
            // The database is closed before its file is zipped, so no open connection still holds
            // the file while it is copied.
            getRoomDatabase(getDatabaseBuilder(dbFile.absolutePath)).apply {
                noteDao().insertOrUpdateMetadata(note)
                blockDao().insertOrUpdateBlocks(listOf(block))
                close()
            }
            val zip = File(dir, "backup.zip")
            // use closes the output stream once writeBackupZip returns, so the zip is complete
            // before it is opened again.
            zip.outputStream().use { writeBackupZip(it, dbFile, File(dir, "media"), emptySet(), emptyList()) }

            // openDatabaseCopy gets a path and opens it the same way the source database was
            // opened. use closes the opened backup after the assertions.
            openFendatoBackupZip(
                pickedName = "backup.zip",
                zipFileOnDisk = zip,
                temporaryDatabaseFile = File(dir, "restore.db"),
                mediaDirectory = File(dir, "restored-media"),
                openDatabaseCopy = { getRoomDatabase(getDatabaseBuilder(it)) },
            ).use { backup ->
                assertEquals(listOf(note), backup.backupData.notes)
                assertEquals(listOf(block), backup.backupData.blocks)
            }
        } finally {
            dir.deleteRecursively()
        }
    }
}
