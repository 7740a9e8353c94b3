package com.fendato.domain.backup.manual

/**
 * Opens a backup file.
 */
interface FendatoBackupFileReader {
    /**
     * Opens the backup at [location].
     */
    suspend fun readBackupFile(location: String): FendatoBackupFile
}
