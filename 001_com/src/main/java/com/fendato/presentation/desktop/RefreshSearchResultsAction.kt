/*
 * Zero-argument callback that asks the search view model to refresh its results when invoked.
 */
package com.fendato.presentation.desktop

import com.fendato.presentation.search.SearchViewModel

private class RefreshSearchResultsAction(
    private val searchViewModel: SearchViewModel,
) : () -> Unit {
    override fun invoke() {
        searchViewModel.refreshResults()
    }
}
