package com.fendato.presentation.shared.editor

/**
 * Ask the block [blockId] to insert the requested text ([nonce]
 * distinguishes repeat requests that would otherwise be equal
 * records).
 */
data class InsertTextRequest(
    val blockId: String,
    val text: String,
    val nonce: Long,
)
