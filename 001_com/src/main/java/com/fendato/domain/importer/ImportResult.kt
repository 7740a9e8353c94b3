package com.fendato.domain.importer

/** What a completed import produced. */
data class ImportResult(
    val spaceId: String,
    val importedNoteCount: Int,
    val createdFolderCount: Int,
    val copiedAttachmentCount: Int,
    /** Names of the files the import could not bring in. */
    val failedNames: List<String>,
    /** True when the import stopped before finishing: the counts above reflect only what made it in. */
    val stoppedEarly: Boolean = false,
)
