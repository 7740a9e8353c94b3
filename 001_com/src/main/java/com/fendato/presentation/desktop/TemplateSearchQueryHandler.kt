/*
 * Passes each template search query string unchanged to the view model's update method.
 */
package com.fendato.presentation.desktop

import com.fendato.presentation.home.HomeViewModel

private class TemplateSearchQueryHandler(
    private val homeViewModel: HomeViewModel
) : (String) -> Unit {
    override fun invoke(query: String) {
        homeViewModel.updateTemplateSearchQuery(query)
    }
}
