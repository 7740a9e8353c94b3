/*
 * On each emitted query, clears the selected folder and both note and folder selections and resets
 * the search query. It then runs the template seeder's seedIfMissing on the IO dispatcher.
 */
package com.fendato.presentation.home

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class SearchQueryCollector(
    private val viewModel: HomeViewModel
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        viewModel._selectedFolderId.value = null
        viewModel._selectedNoteIds.value = emptySet()
        viewModel._selectedFolderIds.value = emptySet()
        viewModel._searchQuery.value = ""

        withContext(Dispatchers.IO) { viewModel.templateSeeder.seedIfMissing() }
    }
}
