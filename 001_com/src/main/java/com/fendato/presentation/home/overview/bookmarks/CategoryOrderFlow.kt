/*
 * Turns a BookmarkCategoryOrder flow into a flow of category lists by collecting the source
 * through CategoryOrderCollector.
 */
package com.fendato.presentation.home.overview.bookmarks

import com.fendato.domain.model.BookmarkCategoryOrder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CategoryOrderFlow(private val source: Flow<BookmarkCategoryOrder>) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        source.collect(CategoryOrderCollector(collector))
    }
}
