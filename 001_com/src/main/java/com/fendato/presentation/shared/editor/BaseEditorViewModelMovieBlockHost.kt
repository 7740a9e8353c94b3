package com.fendato.presentation.shared.editor

import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.MovieDetails
import com.fendato.domain.model.WatchState
import com.fendato.domain.model.titleKey
import com.fendato.domain.model.watchState
import com.fendato.domain.movie.titleKeyOfBlock
import com.fendato.domain.movie.withWatchStateOnAllCopiesOf
import com.fendato.presentation.shared.editor.blockViews.movie.MovieBlockHost
import com.fendato.domain.util.sync.SyncCoordinator
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/**
 * [BaseEditorViewModel]'s implementation of [MovieBlockHost]: movie blocks call
 * into it to change their owning [MovieBlock] through the editor's block
 * modifications, and to share watch states across blocks of the same title.
 */
internal class BaseEditorViewModelMovieBlockHost(
    private val viewModel: BaseEditorViewModel,
) : MovieBlockHost {

    /**
     * Generic per-block [MovieBlock] edit, applied through
     * [BaseEditorViewModel.modifyBlocks]. Stamps the edited block with the
     * current time and schedules an autosave.
     */
    override fun changeMovieBlock(blockId: String, change: (MovieBlock) -> MovieBlock) {
        val now = System.currentTimeMillis()
        // change runs only on a MovieBlock with this id, and its result always gets now as
        // watchStateChangedAt, overriding any value change set.
        viewModel.modifyBlocks { viewModel.mapBlockById(it, blockId) { b -> (b as? MovieBlock)?.let(change)?.copy(watchStateChangedAt = now) ?: b } }
        viewModel.scheduleAutosave()
    }

    /**
     * Apply a watch-state change decided in the *block* scope: stamp every
     * [MovieBlock] of the same title on THIS note and schedule an autosave, then
     * write the state for that title on `appScope`.
     */
    override fun applyWatchStateToTitle(blockId: String, state: WatchState) {
        val now = System.currentTimeMillis()
        viewModel.modifyBlocks { list -> list.withWatchStateOnAllCopiesOf(blockId, state, now) }
        viewModel.scheduleAutosave()
        val blocks = viewModel._blocks.value
        // Read after the local edit; with no title key for this block the local stamp stays but
        // nothing is written to the repository.
        val titleKey = blocks.titleKeyOfBlock(blockId) ?: return
        // Errors here are only logged; the local edit made above is not undone.
        viewModel.appScope.launch {
            try {
                // A note with no space id writes no watch state.
                val spaceId = viewModel.spaceIdOfThisNote() ?: return@launch
                SyncCoordinator.mutex.withLock {
                    viewModel.repository.setWatchState(spaceId, titleKey, state)
                }
            } catch (e: Exception) {
                AppLog.e("Editor", "setWatchState from block failed", e)
            }
        }
    }

    /**
     * The newest watch state for [details]'s title, by `changedAt`: either from the
     * newest non-deleted [MovieBlock] of that title in this note, or from the
     * repository's newest record in this note's space. Null when neither exists.
     */
    override suspend fun newestWatchStateInThisSpace(details: MovieDetails): WatchState? {
        val tKey = details.titleKey()
        val inMemory = viewModel._blocks.value
            .filterIsInstance<MovieBlock>()
            .filter { !it.isDeleted && it.titleKey() == tKey }
            .maxByOrNull { it.watchStateChangedAt }
            ?.watchState()
        val saved = viewModel.spaceIdOfThisNote()
            ?.let { viewModel.repository.findNewestWatchState(it, tKey) }
        // maxByOrNull keeps the first of equal maxima, so the in-memory state wins when both
        // changedAt values are equal.
        return listOfNotNull(inMemory, saved).maxByOrNull { it.changedAt }
    }
}
