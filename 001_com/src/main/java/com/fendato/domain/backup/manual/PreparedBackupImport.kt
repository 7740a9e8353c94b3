package com.fendato.domain.backup.manual

/** A backup turned into rows for this device: the chosen [spaces] and the [accountData] to merge. */
class PreparedBackupImport(
    val spaces: FendatoBackupData,
    val accountData: AccountDataToImport,
)
