package com.fendato.domain.backup.manual

import com.fendato.domain.model.CredentialKey

/**
 * An opened backup file, ready for import.
 */
interface FendatoBackupFile : AutoCloseable {
    /**
     * Extends AutoCloseable, so close it once the import is done.
     */
    val pickedName: String
    val backupData: FendatoBackupData
    val credentialKeys: List<CredentialKey>
    suspend fun copyMediaFileIfMissing(fileName: String): BackupMediaCopyOutcome
}
