package com.fendato.domain.importer.markdown

import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.TextBlock

/**
 * Plain text becomes lines without formatting: one text block for each textual line.
 */
object PlainTextToBlocks {

    /**
     * Cuts [text] into blocks at the line feeds.
     *
     * Blank lines at the edges are dropped, and trailing whitespace is removed from each line.
     */
    fun convert(text: String, now: Long, newBlockId: () -> String): List<NoteBlock> =
        text.lines()
            .dropWhile(String::isBlank)
            .dropLastWhile(String::isBlank)
            .map { line -> TextBlock(newBlockId(), line.trimEnd(), updatedAt = now) }
}
