package com.fendato.domain.backup.manual

/** Where a running backup import stands. */
sealed interface FendatoImportProgress {
    data object NotStarted : FendatoImportProgress

    /** [completed] of [total] media files copied out of the backup. */
    data class CopyingMedia(val completed: Int, val total: Int) : FendatoImportProgress

    data object Saving : FendatoImportProgress

    data object Stopping : FendatoImportProgress

    data object Stopped : FendatoImportProgress

    data class Finished(val result: FendatoImportResult) : FendatoImportProgress

    data class Failed(val error: Exception) : FendatoImportProgress
}
