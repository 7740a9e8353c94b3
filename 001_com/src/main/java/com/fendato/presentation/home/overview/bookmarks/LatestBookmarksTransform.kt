/*
 * Transform step that ignores the incoming string and emits every list from the repository's
 * bookmark flow until that flow completes.
 */
package com.fendato.presentation.home.overview.bookmarks

import com.fendato.data.local.room.entity.BookmarkBlockEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class LatestBookmarksTransform(private val viewModel: BookmarksViewModel) {
    suspend operator fun invoke(collector: FlowCollector<List<BookmarkBlockEntity>>, value: String) {
        collector.emitAll(viewModel.repository.getAllBookmarksFlow())
    }
}
