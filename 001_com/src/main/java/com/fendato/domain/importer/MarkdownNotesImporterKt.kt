package com.fendato.domain.importer

/**
 * Standard generic MIME type for arbitrary binary data.
 */
private const val UNKNOWN_MIME_TYPE = "application/octet-stream"

private const val UNLINKED_ATTACHMENTS_TITLE = "Unlinked attachments"
