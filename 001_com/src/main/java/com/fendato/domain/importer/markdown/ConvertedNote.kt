package com.fendato.domain.importer.markdown

import com.fendato.domain.model.NoteBlock

/** Result of converting one Markdown note. */
data class ConvertedNote(
    val title: String,
    val blocks: List<NoteBlock>,
    val pendingAttachments: List<PendingAttachment>,
    val pendingWebImages: List<PendingWebImage>,
    val frontMatter: List<FrontMatterField>,
    /** Inline tags of the note. */
    val inlineTags: List<String>,
)
