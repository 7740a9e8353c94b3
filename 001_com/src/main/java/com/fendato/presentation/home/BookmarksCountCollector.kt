/*
 * Writes every emitted count straight into the home view model's bookmarks count holder.
 */
package com.fendato.presentation.home

import kotlinx.coroutines.flow.FlowCollector

internal class BookmarksCountCollector(
    private val viewModel: HomeViewModel
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        viewModel._bookmarksCount.value = value
    }
}
