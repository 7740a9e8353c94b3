/*
 * Exposes the view model's space-session start as a suspending function object, so callers invoke
 * it directly.
 */
package com.fendato.presentation.home.overview.bookmarks

class SpaceSessionStarter(private val viewModel: BookmarksViewModel) {
    suspend operator fun invoke(spaceId: String) {
        viewModel.startSessionForSpace(spaceId)
    }
}
