package com.fendato.presentation.shared.editor.blockViews.movie

import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.MovieDetails
import com.fendato.domain.model.MovieKind
import com.fendato.domain.model.MovieSearchResult
import com.fendato.domain.model.WatchState
import com.fendato.domain.model.WatchStatus
import com.fendato.domain.movie.MovieTitleSource
import com.fendato.domain.util.media.WebImageFetcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.fendato.domain.movie.withImagesSavedBy
import com.fendato.domain.util.system.showNativeToast
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.movie_couldnt_find_title_toast
import fendato.shared.generated.resources.movie_couldnt_load_title_toast
import java.util.concurrent.CancellationException
import org.jetbrains.compose.resources.getString

/** Logic for the editor's movie block. Loading flags live as long as the editor; block changes
 *  go through a [MovieBlockHost]. */
class MovieBlockEditor(
    private val titleSource: MovieTitleSource,
    private val webImageFetcher: WebImageFetcher,
    private val scope: CoroutineScope,
    private val host: MovieBlockHost,
) {
    /**
     * Holds the ids of blocks with a load in flight. An id is removed when its load ends.
     */
    private val _loadingBlockIds = MutableStateFlow<Set<String>>(emptySet())
    val loadingBlockIds: StateFlow<Set<String>> = _loadingBlockIds.asStateFlow()

    /** Searches the title source. */
    suspend fun search(query: String): List<MovieSearchResult> = titleSource.search(query)

    /** Picks a title from the search dialog: loads its details and binds them to the chosen block
     *  together with the newest watch state of that title in this space. */
    fun chooseTitle(blockId: String, result: MovieSearchResult) {
        // The watch state and timestamp are read only once the details have loaded, so they
        // reflect the space at bind time, not at pick time.
        loadDetails(blockId, result.tmdbId, result.kind, useDetails = { details ->
            val linked = host.newestWatchStateInThisSpace(details)
            val now = System.currentTimeMillis()
            host.changeMovieBlock(blockId) { it.withChosenTitle(details, linked, now) }
        })
    }

    /** Refresh: re-fetch the details, leave watch state untouched. */
    fun refreshDetails(blockId: String, currentDetails: MovieDetails) {
        // copy keeps the block's watch fields and replaces only the details.
        loadDetails(blockId, currentDetails.tmdbId, currentDetails.kind, useDetails = { details ->
            host.changeMovieBlock(blockId) { it.copy(details = details) }
        })
    }

    /** Change title: back to the un-chosen state, with the watch state reset. */
    fun changeTitle(blockId: String) =
        host.changeMovieBlock(blockId) { it.copy(it.id, null, WatchStatus.NOT_WATCHED, null, 0L, 0L) }

    /** Watch-status change: applied by the host to the block's title. */
    fun setWatchStatus(block: MovieBlock, status: WatchStatus) =
        host.applyWatchStateToTitle(
            block.id,
            WatchState(
                status = status,
                ratingHalfStars = block.ratingHalfStars,
                changedAt = System.currentTimeMillis(),
            ),
        )

    /** Rating change (null clears). Same path as [setWatchStatus]. */
    fun setRating(block: MovieBlock, ratingHalfStars: Int?) =
        host.applyWatchStateToTitle(
            block.id,
            WatchState(
                status = block.watchStatus,
                ratingHalfStars = ratingHalfStars,
                changedAt = System.currentTimeMillis(),
            ),
        )

    /** Cycles to the next watch status, through the same path as [setWatchStatus]. */
    fun moveToNextWatchStatus(block: MovieBlock) {
        val current = WatchStatus.entries.indexOf(block.watchStatus)
        // The modulo wraps the last entry back to the first, so the declaration order of
        // WatchStatus sets the cycle. With three entries, index 2 gives (2 + 1) % 3 = 0.
        setWatchStatus(block, WatchStatus.entries[(current + 1) % WatchStatus.entries.size])
    }

    /**
     * The shared loading template: de-duplicates by block id, loads the details with their images
     * and hands them to the caller's finish step, which binds them to the right block. The
     * in-flight flag is cleared after the finish step, also when loading fails.
     */
    private fun loadDetails(
        blockId: String,
        tmdbId: Long,
        kind: MovieKind,
        useDetails: suspend (MovieDetails) -> Unit,
    ) {
        // A request for a block that is already loading is dropped, not queued, so choosing a
        // title while a refresh of that block is running has no effect.
        if (blockId in _loadingBlockIds.value) return
        _loadingBlockIds.update { it + blockId }
        scope.launch {
            try {
                titleSource.loadDetailsWithImages(tmdbId, kind, webImageFetcher, useDetails)
            } finally {
                // Runs on success, failure and cancellation. Without it the id would stay in the
                // set and every later load of that block would be dropped.
                _loadingBlockIds.update { it - blockId }
            }
        }
    }
}

internal suspend fun MovieTitleSource.loadDetailsWithImages(
    tmdbId: Long,
    kind: MovieKind,
    webImageFetcher: WebImageFetcher,
    useDetails: suspend (MovieDetails) -> Unit,
) {
    try {
        val details = loadDetails(tmdbId, kind)?.withImagesSavedBy(webImageFetcher)
        // A null result means the title was not found and gets its own toast; a thrown error gets
        // the load-failure toast.
        if (details == null) showNativeToast(getString(Res.string.movie_couldnt_find_title_toast))
        else useDetails(details)
    } catch (e: CancellationException) {
        // Rethrown before the general catch so a cancelled coroutine stops instead of showing the
        // load-failure toast.
        throw e
    } catch (e: Exception) {
        showNativeToast(getString(Res.string.movie_couldnt_load_title_toast))
    }
}

internal fun MovieBlock.withChosenTitle(
    details: MovieDetails,
    linkedState: WatchState?,
    now: Long,
): MovieBlock {
    // With no linked state, status, rating and change time reset to NOT_WATCHED, null and 0L
    // rather than keeping the previous title's values.
    val status = linkedState?.status ?: WatchStatus.NOT_WATCHED
    return copy(
        details = details,
        watchStatus = status,
        ratingHalfStars = linkedState?.ratingHalfStars,
        watchStateChangedAt = linkedState?.changedAt ?: 0L,
        updatedAt = now,
    )
}
