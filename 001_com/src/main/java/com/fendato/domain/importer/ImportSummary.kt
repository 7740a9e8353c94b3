package com.fendato.domain.importer

/**
 * Counts of what an import is about to bring in, worked out from the picked files' paths alone.
 */
data class ImportSummary(
    val pickedNames: List<String>,
    /** Picked files that are notes. */
    val noteCount: Int,
    /** Folders that hold notes. */
    val folderCount: Int,
    /** Picked files that are not notes. */
    val attachmentCount: Int,
    val skippedNames: List<String>,
) {
    companion object {
        /**
         * Works from paths alone, so nothing is read from the picked files themselves.
         */
        fun of(pickedFiles: PickedImportFiles): ImportSummary {
            val relativePaths = pickedFiles.files.map { it.relativePath }
            // Everything picked that is not a note counts as an attachment, so 5 picked files with
            // 3 notes give 2 attachments.
            val noteCount = relativePaths.count(ImportPaths::isNoteFile)
            return ImportSummary(
                pickedNames = pickedFiles.pickedNames,
                noteCount = noteCount,
                folderCount = ImportPaths.folderPathsHoldingNotes(relativePaths).size,
                attachmentCount = relativePaths.size - noteCount,
                skippedNames = pickedFiles.skippedNames,
            )
        }
    }
}
