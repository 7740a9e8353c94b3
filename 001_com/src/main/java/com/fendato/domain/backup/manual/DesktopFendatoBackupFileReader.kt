/*
 * Opens a backup zip picked on desktop by handing it to openFendatoBackupZip, along with a
 * temporary database path in the system temp directory, the app's media directory, and a factory
 * that opens the extracted database copy through Room with TRUNCATE journaling.
 */
package com.fendato.domain.backup.manual

import androidx.room.RoomDatabase
import com.fendato.core.desktop.DesktopAppStorage
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import java.io.File

class DesktopFendatoBackupFileReader : FendatoBackupFileReader {
    override suspend fun readBackupFile(location: String): FendatoBackupFile {
        val sourceFile = File(location)
        // The System.nanoTime() suffix gives each import its own temporary database file name.
        val tempDatabaseFile = File(
            System.getProperty("java.io.tmpdir"),
            "fendato_backup_import_${System.nanoTime()}.db"
        )

        return openFendatoBackupZip(
            pickedName = sourceFile.name,
            zipFileOnDisk = sourceFile,
            temporaryDatabaseFile = tempDatabaseFile,
            mediaDirectory = DesktopAppStorage.mediaDirectory,
            openDatabaseCopy = { databasePath ->
                getRoomDatabase(
                    getDatabaseBuilder(databasePath).setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
                )
            },
        )
    }
}
