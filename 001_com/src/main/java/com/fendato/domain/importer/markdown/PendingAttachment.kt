package com.fendato.domain.importer.markdown

/**
 * A reference the body text points at that must be copied along with the note.
 *
 * @param blockId Block holding the reference.
 * @param relativePath Path exactly as written in the text.
 */
data class PendingAttachment(
    val blockId: String,
    val relativePath: String,
)
