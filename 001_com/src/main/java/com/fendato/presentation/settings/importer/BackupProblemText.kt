package com.fendato.presentation.settings.importer

import androidx.compose.runtime.Composable
import com.fendato.domain.backup.manual.BackupFileException
import com.fendato.domain.backup.manual.BackupProblem
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.import_fendato_unknown_error
import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.stringResource

/**
 * Recognised backup file problems are described by their resource string; any other error
 * shows the message it carries, which may be null.
 */
suspend fun backupProblemText(error: Throwable): String? =
    if (error is BackupFileException) getString(error.reason) else error.message

/** Recognised problems speak; the rest shows the reason an exception carried, or a generic line. */
@Composable
fun BackupProblem.text(): String = when (this) {
    is BackupProblem.Known -> stringResource(reason)
    is BackupProblem.Unexpected -> detail ?: stringResource(Res.string.import_fendato_unknown_error)
}
