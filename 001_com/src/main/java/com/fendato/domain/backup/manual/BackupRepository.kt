package com.fendato.domain.backup.manual

/**
 * Returns the data needed to create a backup.
 */
interface BackupRepository {
    /**
     * A suspend function, so it must be called from a coroutine.
     */
    suspend fun createBackupData(): FendatoBackupData
}
