/*
 * Rebuilds the view model's block-to-note map and month groups from the stored bookmark rows,
 * publishes the groups and clears the loading flag, then requests metadata for rows whose title is
 * missing or a placeholder.
 */
package com.fendato.presentation.home.overview.bookmarks

import com.fendato.data.local.room.entity.BookmarkBlockEntity
import com.fendato.domain.model.BookmarkBlock
import com.fendato.domain.util.time.DateTextStyle
import com.fendato.domain.util.time.formatDate
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class BookmarksLoadingHandler(private val viewModel: BookmarksViewModel) {
    suspend operator fun invoke(allBookmarks: List<BookmarkBlockEntity>) {
        // Cleared first so block ids from an earlier call do not linger; if two rows share a block
        // id, the later row's note id wins.
        viewModel.blockSourceMap.clear()
        allBookmarks.forEach { entity ->
            viewModel.blockSourceMap[entity.blockId] = entity.noteId
        }

        // Group by the month of the note's last update
        val grouped = allBookmarks.groupBy { entity ->
            val instant = kotlin.time.Instant.fromEpochMilliseconds(entity.noteUpdatedAt)
            val date = instant.toLocalDateTime(TimeZone.currentSystemDefault()).date
            // The key is the first of the month in the device's time zone, so a note updated on 15
            // March and one updated on 2 March both land under the March key; groups keep the
            // order in which their month first appears in the list.
            formatDate(LocalDate(date.year, date.month, 1), DateTextStyle.MONTH_YEAR)
        }.map { (monthYear, entities) ->
            BookmarkGroup(
                monthYear,
                entities.first().noteUpdatedAt,
                entities.map { e ->
                    BookmarkBlock(e.blockId, e.url, e.title, e.description, e.previewImageUrl)
                }
            )
        }
        // Groups are published before the loading flag is cleared, and metadata requests start
        // only after both.
        viewModel._groupedBlocks.value = grouped
        viewModel._isLoading.value = false

        // Bookmarks without a real title yet get their metadata fetched
        allBookmarks.forEach { entity ->
            if (entity.title.isNullOrBlank() || entity.title == "Loading preview..." || entity.title == "Loading...") {
                // Blank, null and the two loading placeholder titles all count as missing
                // metadata.
                viewModel.fetchMissingMetadata(entity.blockId, entity.url, entity.noteId)
            }
        }
    }
}
