/*
 * Sets or clears favorite status on each given note id through the repository, then signals
 * completion on the main thread.
 */
package com.fendato.presentation.home

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sets/Unsets favorite status for multiple notes.
 */
suspend fun HomeViewModel.setNotesFavoriteLogic(
    noteIds: Collection<String>,
    isFavorite: Boolean,
    onDone: () -> Unit,
) {
    // An exception stops the loop for the remaining ids and is printed, and onDone still runs.
    try {
        for (id in noteIds) {
            if (isFavorite) {
                repository.addNoteToFavorites(id)
            } else {
                repository.removeNoteFromFavoritesAndMoveToRoot(id)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    withContext(Dispatchers.Main) { onDone() }
}
