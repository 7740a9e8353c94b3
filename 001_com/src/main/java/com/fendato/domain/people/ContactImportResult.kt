/*
 * Counts for a finished import; foundNoContacts holds only when nothing was imported, skipped,
 * failed or unreadable.
 */
package com.fendato.domain.people

data class ContactImportResult(
    val importedPersonNoteIds: List<String>,
    val copiesSkipped: Int,
    val failures: Int,
    val couldNotReadFile: Boolean = false
) {
    val foundNoContacts: Boolean
        get() = importedPersonNoteIds.isEmpty() &&
            copiesSkipped == 0 &&
            failures == 0 &&
            !couldNotReadFile
}
