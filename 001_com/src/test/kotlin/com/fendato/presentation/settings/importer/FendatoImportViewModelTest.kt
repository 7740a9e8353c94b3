/*
 * Drives the backup import view model end to end. A source database is built with two spaces and
 * pruned to one. The test zips it as a backup and also writes a plain text file that is not a
 * backup. Picking the text file must give CouldNotRead, and picking the zip must give Ready
 * listing only the kept space. Importing that space must then finish with its note and block
 * content in the destination database. Reminders and credential keys are inert stubs, and importer
 * work on appScope is cancelled before the database closes.
 */
package com.fendato.presentation.settings.importer

import com.fendato.core.security.SyncEncryptionManager
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.entity.SpaceEntity
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.backup.manual.BackupContentChoice
import com.fendato.domain.backup.manual.DesktopFendatoBackupFileReader
import com.fendato.domain.backup.manual.FendatoBackupImporter
import com.fendato.domain.backup.manual.FendatoImportProgress
import com.fendato.domain.backup.manual.keepOnlySpacesForExport
import com.fendato.domain.backup.manual.writeBackupZip
import com.fendato.domain.credentials.CredentialKeyIndexEntry
import com.fendato.domain.credentials.CredentialKeyStore
import com.fendato.domain.credentials.CredentialVault
import com.fendato.domain.model.CredentialKey
import com.fendato.domain.model.TextBlock
import com.fendato.domain.reminders.ReminderRescheduler
import com.fendato.domain.reminders.ReminderScheduler
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.selfhost.crypto.KeyDerivationManager
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.util.media.MediaStorageHelper
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class FendatoImportViewModelTest {
    private val dir = Files.createTempDirectory("fendato_backup_import_").toFile()
    /**
     * setProperty returns the earlier value, which deleteFiles restores or clears; the data
     * directory points into the temporary folder for the whole test.
     */
    private val previousDataDir = System.setProperty("fendato.dataDir", dir.resolve("data").absolutePath)

    @AfterTest
    fun deleteFiles() {
        if (previousDataDir == null) System.clearProperty("fendato.dataDir") else System.setProperty("fendato.dataDir", previousDataDir)
        dir.deleteRecursively()
    }

    @Test
    fun pickedBackupShowsItsSpacesAndImportsThem() = runBlocking {
        val source = dir.resolve("source.db")
        // The source database is written, pruned and closed before zipping, so the zip holds its
        // final state.
        getRoomDatabase(getDatabaseBuilder(source.absolutePath)).apply {
            spaceDao().insertOrUpdateSpace(SpaceEntity("trip", "Trip", 1L))
            noteDao().insertOrUpdateMetadata(NoteMetadataEntity("n1", "Packing", createdAt = 1L, updatedAt = 2L, spaceId = "trip"))
            // The block's content is stored as the JSON of a text block, which the import turns
            // back into a TextBlock.
            blockDao().insertOrUpdateBlocks(listOf(NoteBlockEntity("b1", "n1", 0, """{"type":"text","id":"b1","text":"socks"}""")))
            spaceDao().insertOrUpdateSpace(SpaceEntity("work", "Work", 2L))
            noteDao().insertOrUpdateMetadata(NoteMetadataEntity("n2", "Payroll", createdAt = 1L, updatedAt = 2L, spaceId = "work"))
            // The export keeps only the chosen space, as the desktop export does before zipping.
            keepOnlySpacesForExport(setOf("trip"), keepDailyNotes = true, keepCalendar = true)
            close()
        }
        val zip = dir.resolve("backup.zip")
        // The media folder given does not exist, so the backup carries no media files.
        zip.outputStream().use { writeBackupZip(it, source, dir.resolve("no-media"), emptySet(), emptyList()) }
        // A plain text file the reader is expected to refuse.
        dir.resolve("notes.txt").writeText("not a backup")

        val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
        val notes = testNoteRepository(db, ActiveSpaceStore(SettingsManager(dir.resolve("settings.properties"))))
        // Accepts every schedule and cancel without doing anything, so rescheduling during the
        // import has no side effects.
        val reminders = object : ReminderScheduler {
            override fun schedule(blockId: String, noteTitle: String, text: String, timestamp: Long) = Unit
            override fun cancel(blockId: String) = Unit
        }
        // An empty key store that ignores any key added to it.
        val keys = object : CredentialKeyStore {
            override fun listKeyIndex(): List<CredentialKeyIndexEntry> = emptyList()
            override fun readKey(keyId: String): String? = null
            override fun addKey(key: CredentialKey) = Unit
        }
        // The importer's follow-up work runs here, not on the test scope, so it is cancelled
        // explicitly before the database closes.
        val appScope = CoroutineScope(Dispatchers.IO)
        val viewModel = FendatoImportViewModel(
            DesktopFendatoBackupFileReader(),
            FendatoBackupImporter(
                db, notes, MediaStorageHelper(dir.resolve("media").apply { mkdirs() }),
                ReminderRescheduler(db.calendarTaskDao(), db.calendarEventExceptionDao(), db.noteDao(), reminders),
                CredentialVault(keys, SyncEncryptionManager(), KeyDerivationManager()),
                appScope,
            ),
        )

        viewModel.readBackupFile(dir.resolve("notes.txt").absolutePath)
        // Picking a file that is not a backup moves the state to CouldNotRead rather than
        // throwing.
        withTimeout(10_000) { viewModel.pickedBackupState.first { it is PickedBackupState.CouldNotRead } }

        // A second pick replaces the previous state.
        viewModel.readBackupFile(zip.absolutePath)
        val ready = withTimeout(10_000) { viewModel.pickedBackupState.first { it is PickedBackupState.Ready } }
        // Only Trip is offered because pruning removed Work before zipping.
        assertEquals(listOf("Trip"), (ready as PickedBackupState.Ready).spaces.map { it.displayName })

        // Imports only the Trip space, leaving daily notes and the calendar out.
        viewModel.startImport(BackupContentChoice(setOf("trip"), includesDailyNotes = false, includesCalendar = false))
        // A longer timeout than the others, since the import restores a whole database.
        val outcome = withTimeout(30_000) {
            viewModel.importProgress.first { it is FendatoImportProgress.Finished || it is FendatoImportProgress.Failed }
        }
        // The imported space's name gets the suffix shown here, so it stands apart from any space
        // of the same name already present.
        assertEquals(listOf("Trip (Imported)"), assertIs<FendatoImportProgress.Finished>(outcome).result.importedSpaceNames)
        val imported = notes.getAllNotesAcrossSpaces().single { it.title == "Packing" }
        // Payroll belonged to the pruned space, so no note with that title may appear.
        assertEquals(null, notes.getAllNotesAcrossSpaces().firstOrNull { it.title == "Payroll" })
        // The cast throws if the restored block is not a TextBlock.
        assertEquals(listOf("socks"), notes.getNoteContent(imported.noteId)!!.blocks.map { (it as TextBlock).text })
        // The import indexes and reschedules after it reports Finished; that work stops before the database closes.
        appScope.coroutineContext.job.cancelAndJoin()
        db.close()
    }
}
