package com.fendato.domain.backup.manual

/** What a finished backup import brought in. */
data class FendatoImportResult(
    val importedSpaceNames: List<String>,
    val missingMediaFileCount: Int,
    val dailyNotesImported: Boolean,
    val calendarImported: Boolean,
)
