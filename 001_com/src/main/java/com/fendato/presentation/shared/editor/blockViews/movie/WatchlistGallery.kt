package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.combinedClickable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.MovieDetails
import com.fendato.domain.util.system.isDesktopPlatform

/** Minimum width of a gallery cell — the grid fits as many as it can above this. */
private val GalleryCellMinWidthDesktop = 150.dp

// Phones use a narrower cell floor so more columns fit.
private val GalleryCellMinWidthPhone = 110.dp
private val GalleryColumnGap = 16.dp
private val GalleryRowGap = 20.dp

/**
 * Poster gallery of watchlist titles in adaptive columns. Titles without details are skipped.
 * Outside selection mode each cell gets its own per-title selection handle.
 */
@Composable
fun WatchlistGallery(
    titles: List<MovieBlock>,
    movieEditor: MovieBlockEditor,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    titleSelection: WatchlistSelection,
) {
    // Built only from titles that have details, the same ones shown below, so each title's
    // position matches the order of the shown cells.
    val titleIdsInShownOrder = titles.filter { it.details != null }.map { it.id }
    val cellMinWidth = if (isDesktopPlatform()) GalleryCellMinWidthDesktop else GalleryCellMinWidthPhone
    MovieAdaptiveGrid(
        items = titles,
        minimumCellWidth = cellMinWidth,
        columnGap = GalleryColumnGap,
        rowGap = GalleryRowGap,
        itemKey = { it.id },
    ) { title, cellWidth ->
        val details = title.details ?: return@MovieAdaptiveGrid
        // In selection mode the per-title handle is null, which also leaves the long-press handler
        // null and disables it.
        WatchlistGalleryCell(
            title = title,
            details = details,
            width = cellWidth,
            movieEditor = movieEditor,
            inSelectionMode = inSelectionMode,
            onToggleSelection = onToggleSelection,
            selection = if (inSelectionMode) null else titleSelection.forTitle(title.id, titleIdsInShownOrder),
        )
    }
}

// A tap on the cell opens the details dialog (or toggles selection while selecting), a
// long-press starts or toggles selection, and the ticket card's own action advances the
// title to its next watch status.
@Composable
private fun WatchlistGalleryCell(
    title: MovieBlock,
    details: MovieDetails,
    width: Dp,
    movieEditor: MovieBlockEditor,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    selection: TitleCardSelection?,
) {
    // Keyed on the title id, so a slot that is reused for a different title starts with its dialog
    // closed.
    var isDetailsOpen by remember(title.id) { mutableStateOf(false) }
    if (isDetailsOpen) {
        MovieDetailsDialog(
            title = title,
            details = details,
            movieEditor = movieEditor,
            onDismiss = { isDetailsOpen = false },
        )
    }
    val clickModifier = Modifier
        .titleSelectionMouseClicks(selection)
        .combinedClickable(
            onLongClick = selection?.let { { if (it.isSelecting) it.onToggle() else it.onStartSelecting() } },
            onClick = {
                when {
                    // Outer selection mode is checked before the per-title selection state.
                    inSelectionMode -> onToggleSelection()
                    selection != null && selection.isSelecting -> selection.onToggle()
                    else -> isDetailsOpen = true
                }
            },
        )
    // The card's own action runs the same selection checks first, so a tap while selecting toggles
    // selection and never changes the watch status.
    GalleryTicketCard(
        title = title,
        details = details,
        width = width,
        titleSelection = selection,
        onTitleClick = {
            when {
                inSelectionMode -> onToggleSelection()
                selection != null && selection.isSelecting -> selection.onToggle()
                else -> movieEditor.moveToNextWatchStatus(title)
            }
        },
        modifier = clickModifier,
    )
}
