package com.fendato.presentation.shared.editor

import com.fendato.domain.model.NoteBlock

/** The block with [id] in [blocks], or null when there is none. Notes keep their blocks in one flat list. */
internal fun findBlockRecursive(blocks: List<NoteBlock>, id: String): NoteBlock? = blocks.firstOrNull { it.id == id }
