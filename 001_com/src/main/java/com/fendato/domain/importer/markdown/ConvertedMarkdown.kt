package com.fendato.domain.importer.markdown

import com.fendato.domain.model.NoteBlock

/** The blocks this converter produced, plus the files and URLs they pointed at. */
class ConvertedMarkdown(
    val blocks: List<NoteBlock>,
    val pendingAttachments: List<PendingAttachment>,
    val pendingWebImages: List<PendingWebImage>,
    val inlineTags: List<String>,
)
