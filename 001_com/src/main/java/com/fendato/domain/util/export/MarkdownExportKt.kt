package com.fendato.domain.util.export

/** The folder a note's media is written into inside the exported zip, and linked from the Markdown. */
private const val ATTACHMENTS_FOLDER_NAME = "attachments"
