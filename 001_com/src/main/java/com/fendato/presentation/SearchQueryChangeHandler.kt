/*
 * Function object that passes each changed search query straight to the search view model.
 */
package com.fendato.presentation

import com.fendato.presentation.search.SearchViewModel

internal class SearchQueryChangeHandler(
    private val viewModel: SearchViewModel,
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.onQueryChange(query)
    }
}
