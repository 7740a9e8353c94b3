package com.fendato.presentation.daily

import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.NoteBlock

import kotlin.comparisons.compareValues

/** Comparator for [orderForDisplay]: tasks with a reminder (by reminder time) first, then blocks without one. */
class DailyEditorViewModelOrderForDisplayComparator : Comparator<NoteBlock> {
    override fun compare(a: NoteBlock, b: NoteBlock): Int {
        // Non-checkbox blocks and tasks without a reminder become Long.MAX_VALUE and sort last,
        // for example 900 before 1200 before none.
        val aTime = (a as? CheckboxBlock)?.reminderTimestamp ?: Long.MAX_VALUE
        val bTime = (b as? CheckboxBlock)?.reminderTimestamp ?: Long.MAX_VALUE
        return compareValues(aTime, bTime)
    }
}
