/*
 * Draws watchlist titles as ticket-shaped cards for three layouts: list tickets that can be edited
 * and selected, compact board cards, and gallery cells. It also draws a shimmering placeholder in
 * the list ticket's shape. Each card reads the user's watch status and rating from MovieBlock, and
 * the poster, title, year and kind from MovieDetails. List tickets send status and rating changes
 * through MovieBlockEditor; board and gallery cards show the rating read-only. An optional
 * TitleCardSelection decides what clicks do: while its isSelecting is true, clicks toggle the
 * title instead of opening its details or editing it.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.MovieDetails
import com.fendato.domain.model.WatchStatus
import com.fendato.presentation.shared.components.selectedOptionBackground
import com.fendato.presentation.shared.components.subtleFillColor
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.x
import org.jetbrains.compose.resources.painterResource

/** Width of a ticket's poster stub. */
private val TicketPosterWidth = 64.dp

/** Notches of the watchlist tickets. */
private val TicketNotchRadius = 7.dp

/** The shape of list tickets: the stub with the poster on the left. */
private val ListTicketShape: Shape = TicketShape(stubSize = TicketPosterWidth + 24.dp, notchRadius = TicketNotchRadius)

/** Board cards have their stub across the bottom. */
internal fun boardTicketShape(): Shape = TicketShape(stubSize = 36.dp, notchRadius = TicketNotchRadius, stubIsAtBottom = true)

/** The watch status as a small dot and its name; a click moves to the next status. */
@Composable
private fun WatchStatusChip(status: WatchStatus, onClick: (() -> Unit)?) {
    // onClick goes straight to MovieChip. List tickets pass null while editing is off; gallery
    // cells always pass their onTitleClick.
    MovieChip(
        label = status.displayName(),
        onClick = onClick,
        modifier = Modifier.height(movieChipHeight()),
        leading = { Box(Modifier.size(8.dp).clip(CircleShape).background(status.dotColor())) },
    )
}

/** Five stars for a rating in half stars; a click on a star sets it, the same star again clears it. */
@Composable
private fun TicketRating(ratingHalfStars: Int?, onRate: ((Int?) -> Unit)?) {
    // Star n is filled only when the rating reaches 2n half stars, and there is no half-star
    // glyph. A rating of 7 fills three stars and shows the fourth as empty, the same as a rating
    // of 6; null shows all five empty.
    Row(horizontalArrangement = Arrangement.spacedBy(1.dp)) {
        (1..5).forEach { star ->
            val isFilled = (ratingHalfStars ?: 0) >= star * 2
            Text(
                if (isFilled) "★" else "☆",
                color = if (isFilled) RatingStarColor else MaterialTheme.colorScheme.outline,
                modifier = if (onRate != null) {
                    // A click on star 3 sends 6, or null when the rating is exactly 6. With a
                    // rating of 7, the same click sends 6 rather than clearing, so only an exact
                    // match clears.
                    Modifier.clickable { onRate(if (ratingHalfStars == star * 2) null else star * 2) }
                } else {
                    // Without onRate the stars are plain text with no click handling, which is how
                    // board and gallery cards use them.
                    Modifier
                },
            )
        }
    }
}

/**
 * One title of a watchlist as a ticket: poster, title, year and kind, the watch status (a click
 * moves it on) and the rating. A click on the ticket opens its details; a long press (or a
 * modifier click on desktop) selects it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun MovieTicketCard(
    block: MovieBlock,
    details: MovieDetails,
    movieEditor: MovieBlockEditor,
    inSelectionMode: Boolean,
    onLongClick: () -> Unit,
    onRemove: () -> Unit,
    showRemove: Boolean,
    isNewlyAdded: Boolean,
    selection: TitleCardSelection?,
    runAfterKeyboardCloses: (action: () -> Unit) -> Unit,
) {
    // The flag is keyed on block.id. If this slot is later composed for another block, the flag
    // starts false again instead of opening that block's details.
    var isDetailsOpen by remember(block.id) { mutableStateOf(false) }
    // The dialog is composed alongside the row, not inside it. Its onDismiss only resets the flag.
    if (isDetailsOpen) {
        MovieDetailsDialog(
            title = block,
            details = details,
            movieEditor = movieEditor,
            onDismiss = { isDetailsOpen = false },
        )
    }
    // A null selection counts as not selected.
    val isSelected = selection?.isSelected == true
    // Status, rating and the remove icon are editable only outside block selection mode and while
    // titles are not being selected. A null selection counts as not selecting.
    val isEditable = !inSelectionMode && selection?.isSelecting != true
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(ListTicketShape)
            .background(
                when {
                    // The selected background takes precedence over the newly-added tint, which
                    // takes precedence over the default fill.
                    isSelected -> selectedOptionBackground
                    isNewlyAdded -> MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)
                    else -> subtleFillColor()
                },
            )
            .titleSelectionMouseClicks(selection)
            .combinedClickable(
                onLongClick = {
                    when {
                        // With no title selection, a long press goes to the block-level
                        // onLongClick. While titles are being selected it toggles this title;
                        // otherwise it starts title selection.
                        selection == null -> onLongClick()
                        selection.isSelecting -> selection.onToggle()
                        else -> selection.onStartSelecting()
                    }
                },
                onClick = {
                    when {
                        // In block selection mode a plain click does the same as onLongClick.
                        // While titles are being selected it toggles this title. Otherwise it
                        // opens the details dialog, deferred through runAfterKeyboardCloses.
                        inSelectionMode -> onLongClick()
                        selection != null && selection.isSelecting -> selection.onToggle()
                        else -> runAfterKeyboardCloses { isDetailsOpen = true }
                    }
                },
            )
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The checkbox is shown only while titles are being selected, so the row shifts right
        // during selection.
        if (selection != null && selection.isSelecting) {
            TitleSelectionCheckbox(isSelected = isSelected)
        }
        // The poster is a fixed 64dp wide; the same constant sets the stub width in
        // ListTicketShape.
        MoviePoster(
            filePath = details.posterFilePath,
            url = details.posterUrl,
            width = TicketPosterWidth,
            cornerRadius = 6.dp,
            savesPosterColor = true,
        )
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                details.title,
                style = MaterialTheme.typography.titleMedium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // A blank year is turned into null and dropped by listOfNotNull, and so is a null
            // length. This keeps the joined line from starting with a bare " · " separator.
            Text(
                listOfNotNull(details.yearText.ifBlank { null }, details.kind.displayName(), details.lengthText())
                    .joinToString(" · "),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.outline,
                maxLines = 1,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                // Both callbacks become null when the ticket is not editable, so the chip and the
                // stars ignore clicks during either selection mode.
                WatchStatusChip(block.watchStatus, if (isEditable) ({ movieEditor.moveToNextWatchStatus(block) }) else null)
                TicketRating(block.ratingHalfStars, if (isEditable) ({ movieEditor.setRating(block, it) }) else null)
            }
        }
        // The remove icon needs both the caller's showRemove and isEditable, so it is hidden
        // during selection even when showRemove is true.
        if (showRemove && isEditable) {
            Icon(
                painter = painterResource(Res.drawable.x),
                contentDescription = null,
                modifier = Modifier.size(28.dp).clip(CircleShape).clickable(onClick = onRemove).padding(6.dp),
                tint = MaterialTheme.colorScheme.outline,
            )
        }
    }
}

/** A ticket-shaped placeholder shown while a title is being added or refreshed. */
@Composable
internal fun MovieTicketLoading() {
    // One progress value and one colour pair are shared by the poster box and both skeleton lines,
    // so all three shimmer from the same state.
    val progress = rememberShimmerProgress()
    val shimmerColors = shimmerColorsOf(subtleFillColor(), MaterialTheme.colorScheme.onSurface)
    Row(
        modifier = Modifier.fillMaxWidth().clip(ListTicketShape).background(subtleFillColor()).padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The poster placeholder keeps a 2:3 shape: 64dp wide and 96dp tall.
        Box(Modifier.width(TicketPosterWidth).height(TicketPosterWidth * 1.5f).clip(ListTicketShape).shimmer(progress, shimmerColors))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            MovieSkeletonLine(widthFraction = 0.6f, height = 14.dp, progress = progress, colors = shimmerColors)
            MovieSkeletonLine(widthFraction = 0.35f, height = 10.dp, progress = progress, colors = shimmerColors, itemIndex = 1)
        }
    }
}

/** A compact card of the board: the title over its poster strip, with the rating in the stub. */
@Composable
internal fun BoardTicketCard(
    title: MovieBlock,
    details: MovieDetails,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, before the width, the bottom-stub clip, the surface
    // background and the 10dp padding.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(boardTicketShape())
            .background(MaterialTheme.colorScheme.surface)
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            MoviePoster(filePath = details.posterFilePath, url = details.posterUrl, width = 36.dp, cornerRadius = 4.dp)
            Column(Modifier.weight(1f)) {
                Text(details.title, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.Medium, maxLines = 2, overflow = TextOverflow.Ellipsis)
                // The year row is skipped entirely when the year is blank, so the title can be
                // vertically centred next to the poster on its own.
                if (details.yearText.isNotBlank()) {
                    Text(details.yearText, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
                }
            }
        }
        // Passing null makes the stars display-only, with no click handling.
        TicketRating(title.ratingHalfStars, null)
    }
}

/**
 * A gallery cell: the poster at the cell's [width], the title and the watch status, whose click
 * runs [onTitleClick].
 */
@Composable
internal fun GalleryTicketCard(
    title: MovieBlock,
    details: MovieDetails,
    width: Dp,
    titleSelection: TitleCardSelection?,
    onTitleClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val isSelected = titleSelection?.isSelected == true
    // The order is width, clip, background, then the caller's modifier, then padding. Whatever the
    // caller adds therefore sits inside the rounded cell and covers the 8dp padding too.
    Column(
        modifier = Modifier
            .width(width)
            .clip(defaultTicketCorners)
            .background(if (isSelected) selectedOptionBackground else subtleFillColor())
            .then(modifier)
            .padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The poster width is the cell width minus the 8dp padding on each side. A 160dp cell
        // gives a 144dp poster.
        MoviePoster(
            filePath = details.posterFilePath,
            url = details.posterUrl,
            width = width - 16.dp,
            cornerRadius = PosterCornerRadius,
            savesPosterColor = true,
        )
        Text(details.title, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.Medium, maxLines = 2, overflow = TextOverflow.Ellipsis)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The chip's click always runs onTitleClick, whatever the selection state. The stars
            // beside it are display-only.
            WatchStatusChip(title.watchStatus, onTitleClick)
            TicketRating(title.ratingHalfStars, null)
        }
    }
}

/**
 * The 12dp rounded corners clip gallery cells instead of a ticket shape.
 */
private val defaultTicketCorners = androidx.compose.foundation.shape.RoundedCornerShape(12.dp)
