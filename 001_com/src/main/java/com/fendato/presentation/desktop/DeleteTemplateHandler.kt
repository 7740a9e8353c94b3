/*
 * Forwards a template id to the view model to delete that template.
 */
package com.fendato.presentation.desktop

import com.fendato.presentation.home.HomeViewModel

private class DeleteTemplateHandler(
    private val homeViewModel: HomeViewModel
) : (String) -> Unit {
    override fun invoke(id: String) {
        homeViewModel.deleteTemplate(id)
    }
}
