package com.fendato.presentation.shared.editor

import com.fendato.domain.model.NoteBlock

/** Uses the simple class name of the block at the index as its content type. */
class BlockTypeNameKey(private val items: List<NoteBlock>) : (Int) -> Any? {
    /**
     * Blocks of the same class share one content type; an anonymous class gives null.
     */
    override fun invoke(index: Int): Any? = items[index]::class.simpleName
}
