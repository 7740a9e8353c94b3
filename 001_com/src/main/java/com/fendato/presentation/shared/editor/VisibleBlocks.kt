package com.fendato.presentation.shared.editor

import com.fendato.domain.model.CalloutBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.ToggleBlock

/**
 * The blocks the editor shows: not deleted, and not inside a folded toggle or foldable callout (a
 * block deeper than the folded block, up to the next block at its level or above).
 */
internal fun blocksShownUnfolded(blocks: List<NoteBlock>): List<NoteBlock> {
    val shown = mutableListOf<NoteBlock>()
    var foldedLevel: Int? = null
    for (block in blocks) {
        if (block.isDeleted) continue
        val level = foldedLevel
        if (level != null && block.indentationLevel > level) continue
        foldedLevel = null
        shown += block
        val isFolded = (block is ToggleBlock && !block.isExpanded) || (block is CalloutBlock && block.isFoldable && !block.isExpanded)
        if (isFolded) foldedLevel = block.indentationLevel
    }
    return shown
}
