/*
 * Row-menu action that applies menu.makeFavorite to every targeted note id through one view model
 * call.
 */
package com.fendato.presentation.desktop

import com.fendato.presentation.home.HomeViewModel

private class SetRowFavoriteAction(
    private val homeViewModel: HomeViewModel,
    private val rowMenuTarget: TreeRowMenuTarget,
) : () -> Unit {
    override fun invoke() {
        homeViewModel.setNotesFavorite(rowMenuTarget.noteIds, rowMenuTarget.menu.makeFavorite)
    }
}
