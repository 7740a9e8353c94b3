/*
 * Returns a lambda that runs this view model's results refresh each time it is called.
 */
package com.fendato.presentation

import com.fendato.presentation.search.SearchViewModel

private fun SearchViewModel.refreshSearchResults(): () -> Unit = { refreshResults() }
