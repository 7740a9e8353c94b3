/*
 * Forwards each search text change to CalendarViewModel.onSearchQueryChange as a (String) -> Unit
 * callback.
 */
package com.fendato.presentation.calendar

private class OnSearchQueryChangeRef13_1(
    private val viewModel: CalendarViewModel
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.onSearchQueryChange(query)
    }
}
