/*
 * Adapts a collector of category lists to accept BookmarkCategoryOrder values, forwarding only
 * each value's categories.
 */
package com.fendato.presentation.home.overview.bookmarks

import com.fendato.domain.model.BookmarkCategoryOrder
import kotlinx.coroutines.flow.FlowCollector

class CategoryOrderCollector(private val downstream: FlowCollector<List<String>>) : FlowCollector<BookmarkCategoryOrder> {
    override suspend fun emit(value: BookmarkCategoryOrder) {
        downstream.emit(value.categories)
    }
}
