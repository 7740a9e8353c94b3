package com.fendato.presentation.shared.editor

import com.fendato.domain.model.NoteBlock

/** Maps a list index to the key computed from the index and the item at that index. */
class IndexedItemKey(
    private val key: (Int, NoteBlock) -> Any,
    private val items: List<NoteBlock>,
) : (Int) -> Any {
    /**
     * The index must lie within items; the key function receives both the index and the block.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
