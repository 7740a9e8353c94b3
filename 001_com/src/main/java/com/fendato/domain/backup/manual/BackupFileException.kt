package com.fendato.domain.backup.manual

import org.jetbrains.compose.resources.StringResource

/** A problem with the backup *file* itself, carrying the reason to show. */
class BackupFileException(
    val reason: StringResource,
) : IllegalStateException(reason.key)

/** Known reason for a [BackupFileException], the error's message for anything else. */
fun backupProblemOf(error: Throwable): BackupProblem =
    if (error is BackupFileException) {
        BackupProblem.Known(error.reason)
    } else {
        // The message may be null. Only a BackupFileException gives a known reason.
        BackupProblem.Unexpected(error.message)
    }
