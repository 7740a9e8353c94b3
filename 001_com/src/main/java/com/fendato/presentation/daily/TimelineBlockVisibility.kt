package com.fendato.presentation.daily

import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.TextBlock
import com.fendato.domain.model.editableTextOrNull

/** The blank text block each day keeps to type into is not a row of the timeline. */
internal fun isBlockHiddenFromTimeline(block: NoteBlock): Boolean = block is TextBlock && block.text.isBlank()

/** A block whose text is blank says nothing on the timeline; blocks without text count as content. */
internal fun isBlockEmptyForTimeline(block: NoteBlock): Boolean = block.editableTextOrNull()?.isBlank() == true
