package com.fendato.presentation.daily

import com.fendato.domain.model.NoteBlock

/**
 * Merges a single calendar day load with pinned blocks by id. Blocks found in both lists resolve to the
 * copy that counts; pinned blocks missing from the day are appended after the day's blocks.
 */
internal object DailyStoredBlocks {
    /**
     * Day order is kept; a pinned copy with the same id replaces the day copy in place.
     */
    fun combineDayAndPinnedList(dayBlocks: List<NoteBlock>, pinnedBlocks: List<NoteBlock>): List<NoteBlock> {
        // If pinnedBlocks repeats an id, the last copy is the one compared against the day copy.
        val pinnedById = pinnedBlocks.associateBy { it.id }
        val dayIds = dayBlocks.mapTo(HashSet()) { it.id }

        val fromDay = dayBlocks.map { dayCopy ->
            val pinnedCopy = pinnedById[dayCopy.id] ?: return@map dayCopy
            theCopyThatCounts(dayCopy, pinnedCopy)
        }
        val pinnedOnly = pinnedBlocks.filter { it.id !in dayIds }
        return fromDay + pinnedOnly
    }

    // A non-deleted copy wins over a deleted one; otherwise the more recently updated copy wins.
    private fun theCopyThatCounts(dayCopy: NoteBlock, pinnedCopy: NoteBlock): NoteBlock = when {
        dayCopy.isDeleted && !pinnedCopy.isDeleted -> pinnedCopy
        pinnedCopy.isDeleted && !dayCopy.isDeleted -> dayCopy
        // Equal timestamps keep the day copy; when both copies are deleted, the newer one still
        // wins.
        pinnedCopy.updatedAt > dayCopy.updatedAt -> pinnedCopy
        else -> dayCopy
    }
}
