package com.fendato.domain.backup.manual

import com.fendato.data.local.room.AppDatabase
import com.fendato.domain.model.CredentialKey
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.message_backup_from_newer_version
import fendato.shared.generated.resources.message_backup_not_fendato
import java.io.File
import java.io.OutputStream
import java.io.RandomAccessFile
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

private const val DATABASE_ENTRY_NAME = "fendato_database.db"
private const val MEDIA_ENTRY_PREFIX = "media/"
private const val CREDENTIAL_KEYS_ENTRY_NAME = "credential_keys.json"

private val credentialKeysJson = Json { ignoreUnknownKeys = true }

/** Size of the SQLite database header. */
private const val SQLITE_HEADER_SIZE = 100

/**
 * SQLite stores the user_version at byte 60 of its 100-byte header.
 */
private const val SQLITE_USER_VERSION_OFFSET = 60L

/** The fixed 16-byte string that starts every SQLite database file. */
private val SQLITE_FILE_START = "SQLite format 3\u0000".toByteArray(Charsets.US_ASCII)

/**
 * Checks that the temporary restore database copy was not written by a newer app version.
 *
 * The version is read directly from the file header before the database is opened.
 */
fun checkBackupDatabaseCanBeRestored(databaseFile: File) {
    val backupDatabaseVersion = readDatabaseVersion(databaseFile)
    // Room keeps its schema version in this user_version field. Anything above 8 is rejected,
    // while 8 and lower go on to be opened.
    if (backupDatabaseVersion > 8) {
        throw BackupFileException(
            Res.string.message_backup_from_newer_version,
        )
    }
}

/** Reads the database version from the SQLite file header. */
private fun readDatabaseVersion(databaseFile: File): Int =
    RandomAccessFile(databaseFile, "r").use { file ->
        if (file.length() < SQLITE_HEADER_SIZE) {
            // A file shorter than the header can't hold the version, so it is rejected before any
            // read can run past its end.
            throw BackupFileException(Res.string.message_backup_not_fendato)
        }

        val fileStart = ByteArray(SQLITE_FILE_START.size)
        file.readFully(fileStart)
        if (!fileStart.contentEquals(SQLITE_FILE_START)) {
            throw BackupFileException(Res.string.message_backup_not_fendato)
        }

        // The version is a 4-byte big-endian integer at SQLITE_USER_VERSION_OFFSET bytes.
        file.seek(SQLITE_USER_VERSION_OFFSET)
        // RandomAccessFile.readInt reads big-endian, which matches the byte order SQLite uses.
        file.readInt()
    }

/**
 * Writes a manual ZIP backup to [outputStream].
 *
 * The archive holds the database, [credentialKeys] as JSON and the existing files of
 * [mediaFileNames] from [mediaDirectory].
 */
fun writeBackupZip(
    outputStream: OutputStream,
    databaseFile: File,
    mediaDirectory: File,
    mediaFileNames: Set<String>,
    credentialKeys: List<CredentialKey>,
) {
    ZipOutputStream(outputStream).use { zipOut ->
        zipOut.putNextEntry(ZipEntry(DATABASE_ENTRY_NAME))
        databaseFile.inputStream().use { it.copyTo(zipOut) }
        zipOut.closeEntry()

        zipOut.putNextEntry(ZipEntry(CREDENTIAL_KEYS_ENTRY_NAME))
        zipOut.write(
            credentialKeysJson.encodeToString(ListSerializer(CredentialKey.serializer()), credentialKeys).toByteArray(Charsets.UTF_8),
        )
        zipOut.closeEntry()

        // Sorting gives the media entries the same order on every run.
        mediaFileNames.sorted().forEach { fileName ->
            val mediaFile = File(mediaDirectory, fileName)
            // Names with no matching regular file are skipped without an error.
            if (mediaFile.isFile) {
                zipOut.putNextEntry(ZipEntry(MEDIA_ENTRY_PREFIX + mediaFile.name))
                mediaFile.inputStream().use { it.copyTo(zipOut) }
                zipOut.closeEntry()
            }
        }
    }
}

/**
 * Opens a manual backup ZIP already on disk: reads the database out of it and returns it ready
 * to apply.
 *
 * @param temporaryDatabaseFile the file the database is extracted to so it can be opened through
 *   [openDatabaseCopy]; it is deleted again before this returns.
 * @param releaseResources cleanup handed to the returned backup file, also run if opening fails.
 */
suspend fun openFendatoBackupZip(
    pickedName: String,
    zipFileOnDisk: File,
    temporaryDatabaseFile: File,
    mediaDirectory: File,
    openDatabaseCopy: (String) -> AppDatabase,
    releaseResources: () -> Unit = {},
): FendatoBackupFile = withContext(Dispatchers.IO) {
    val zipFile = try {
        ZipFile(zipFileOnDisk)
    } catch (notAZip: ZipException) {
        releaseResources()
        throw BackupFileException(
            Res.string.message_backup_not_fendato,
        )
    }
    try {
        try {
            val databaseEntry = zipFile.getEntry(DATABASE_ENTRY_NAME)
                ?: throw BackupFileException(Res.string.message_backup_not_fendato)
            zipFile.getInputStream(databaseEntry).use { input ->
                temporaryDatabaseFile.outputStream().use { input.copyTo(it) }
            }
            // Checked before the copy is opened, so a database with a higher version never reaches
            // openDatabaseCopy.
            checkBackupDatabaseCanBeRestored(temporaryDatabaseFile)

            // Read the whole database now so the temporary database can be deleted afterwards.
            // Closing the opened copy here also releases its locks on the temp file.
            val database = openDatabaseCopy(temporaryDatabaseFile.absolutePath)
            val data: FendatoBackupData = readAllData(database)

            // On success the ZIP stays open. It is handed to the returned object along with
            // releaseResources, which then own closing both.
            ZipFendatoBackupFile(
                pickedName = pickedName,
                zipFile = zipFile,
                backupData = data,
                credentialKeys = readCredentialKeys(zipFile),
                mediaDirectory = mediaDirectory,
                releaseResources = releaseResources,
            )
        } catch (error: Throwable) {
            // Don't leave open handles behind.
            zipFile.close()
            // This path runs only on failure, because on success the returned object takes over
            // releaseResources.
            releaseResources()
            throw error
        }
    } finally {
        // This runs on success too. By then the data is already in memory and the copy is closed,
        // so the extracted file and its sidecars are no longer needed.
        deleteDatabaseFiles(temporaryDatabaseFile)
    }
}

/** Reads all backup data from [database] and closes it afterwards. */
private suspend fun readAllData(database: AppDatabase): FendatoBackupData =
    try {
        BackupRepositoryImpl(
            noteDao = database.noteDao(),
            folderDao = database.folderDao(),
            blockDao = database.blockDao(),
            calendarTaskDao = database.calendarTaskDao(),
            categoryDao = database.categoryDao(),
            propertyTagDao = database.propertyTagDao(),
            customPropertyDao = database.customPropertyDao(),
            imageBlockDao = database.imageBlockDao(),
            documentBlockDao = database.documentBlockDao(),
            bookmarkBlockDao = database.bookmarkBlockDao(),
            spaceDao = database.spaceDao(),
            chatSessionDao = database.chatSessionDao(),
            calendarEventExceptionDao = database.calendarEventExceptionDao(),
            selfHostDeletedNoteDao = database.selfHostDeletedNoteDao(),
            canvasDao = database.canvasDao(),
        ).createBackupData()
    } finally {
        // The copy is closed even if reading throws, so the files can be deleted afterwards.
        database.close()
    }

/** Reads the stored credential keys, or an empty list from a backup that has none. */
private fun readCredentialKeys(zipFile: ZipFile): List<CredentialKey> {
    // A backup without this entry yields an empty list instead of failing.
    val entry = zipFile.getEntry(CREDENTIAL_KEYS_ENTRY_NAME) ?: return emptyList()
    val json = zipFile.getInputStream(entry).use { it.readBytes().decodeToString() }
    // The parser ignores unknown keys, so extra fields in stored keys don't fail decoding.
    return credentialKeysJson.decodeFromString(ListSerializer(CredentialKey.serializer()), json)
}

/** Deletes the SQLite files used to temporarily open the backup database. */
private fun deleteDatabaseFiles(databaseFile: File) {
    // The empty suffix deletes the database itself. The others remove journal and WAL files SQLite
    // may have created, and missing ones are ignored.
    listOf("", "-journal", "-wal", "-shm").forEach { suffix ->
        File(databaseFile.path + suffix).delete()
    }
}
