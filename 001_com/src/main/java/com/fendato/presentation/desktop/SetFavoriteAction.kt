/*
 * Menu action that sets the favorite flag of every note the row menu targets to the menu's
 * makeFavorite value.
 */
package com.fendato.presentation.desktop

import com.fendato.presentation.home.HomeViewModel

private class SetFavoriteAction(
    private val homeViewModel: HomeViewModel,
    private val rowMenuTarget: TreeRowMenuTarget,
) : () -> Unit {
    override fun invoke() {
        homeViewModel.setNotesFavorite(rowMenuTarget.noteIds, rowMenuTarget.menu.makeFavorite)
    }
}
