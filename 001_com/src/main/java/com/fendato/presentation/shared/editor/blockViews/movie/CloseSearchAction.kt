/*
 * Binds the search-open flag and search text states, so closeSearch can be passed as a no-argument
 * callback.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.MutableState

/**
 * Member reference for [closeSearch].
 */
internal class CloseSearchAction(
    private val isSearchOpen: MutableState<Boolean>,
    private val searchText: MutableState<String>,
) : () -> Unit {
    override fun invoke() = closeSearch(isSearchOpen, searchText)
}
