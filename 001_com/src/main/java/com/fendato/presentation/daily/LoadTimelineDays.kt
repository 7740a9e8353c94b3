/*
 * Turns saved daily-note dates plus the anchor date into ascending timeline days, skipping days
 * whose visible blocks are all empty, though the anchor always gets a day.
 */
package com.fendato.presentation.daily

import com.fendato.domain.model.NoteBlock
import kotlinx.datetime.LocalDate

/** Builds timeline days from the saved dates plus the anchor date, using the live blocks for the live date. */
internal class LoadTimelineDays(
    private val viewModel: DailyEditorViewModel,
    private val anchorDate: LocalDate,
    private val liveDateString: String,
    private val liveBlocks: List<NoteBlock>
) {
    suspend fun invoke(): List<DailyTimelineDay> {
        // Unparseable date strings are dropped, and the set stops the anchor from appearing twice.
        val candidateDates = (viewModel.repository.getSavedDailyNoteDates()
            .mapNotNull { runCatching { LocalDate.parse(it) }.getOrNull() }
            .toMutableSet()).apply { add(anchorDate) }
        return candidateDates.sorted().mapNotNull { date ->
            val dateString = date.toString()
            // The live date uses in-memory blocks instead of the stored note; a missing note gives
            // no blocks.
            val blocks = if (dateString == liveDateString) liveBlocks else viewModel.repository.getDailyNote(dateString)?.blocks.orEmpty()
            val visible = blocks.filterNot { it.isDeleted || it.isPinned || isBlockHiddenFromTimeline(it) }
            when {
                // Numbered lists are recalculated over the filtered blocks only.
                visible.any { !isBlockEmptyForTimeline(it) } -> DailyTimelineDay(date, viewModel.recalculateNumberedLists(visible))
                date == anchorDate -> DailyTimelineDay(date, emptyList())
                else -> null
            }
        }
    }
}
