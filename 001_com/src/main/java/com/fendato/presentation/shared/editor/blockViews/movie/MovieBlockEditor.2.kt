package com.fendato.presentation.shared.editor.blockViews.movie

import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.MovieDetails
import com.fendato.domain.model.MovieKind
import com.fendato.domain.model.WatchState
import com.fendato.domain.model.WatchStatus
import com.fendato.domain.movie.MovieTitleSource
import com.fendato.domain.movie.withImagesSavedBy
import com.fendato.domain.util.media.WebImageFetcher
import com.fendato.domain.util.system.showNativeToast

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.movie_couldnt_find_title_toast
import fendato.shared.generated.resources.movie_couldnt_load_title_toast

import java.util.concurrent.CancellationException

import org.jetbrains.compose.resources.getString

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
