/*
 * Models timeline rows as a date header, a block on a date, or an empty-day marker.
 */
package com.fendato.presentation.daily

import com.fendato.domain.model.NoteBlock
import kotlinx.datetime.LocalDate

internal sealed interface TimelineRow {
    val date: LocalDate
    /**
     * Kind prefixes keep keys for one date distinct; block keys add the block id.
     */
    val key: String

    data class DayHeader(override val date: LocalDate) : TimelineRow {
        override val key: String
            get() = "header_$date"
    }

    data class BlockRow(override val date: LocalDate, val block: NoteBlock) : TimelineRow {
        override val key: String
            get() = "block_${date}_${block.id}"
    }

    data class EmptyDay(override val date: LocalDate) : TimelineRow {
        override val key: String
            get() = "empty_$date"
    }
}
