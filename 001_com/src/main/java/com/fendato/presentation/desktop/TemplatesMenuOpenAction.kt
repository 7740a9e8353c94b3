package com.fendato.presentation.desktop

import com.fendato.presentation.home.HomeViewModel

/** Tells the view model that the templates menu was opened. */
private class TemplatesMenuOpenAction(
    private val homeViewModel: HomeViewModel
) : () -> Unit {
    /**
     * Takes no arguments, so it can serve as a plain callback.
     */
    override fun invoke() {
        homeViewModel.onTemplatesMenuOpened()
    }
}
