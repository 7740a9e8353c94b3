package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.MovieCastMember
import com.fendato.domain.model.MovieDetails
import com.fendato.domain.model.WatchStatus
import com.fendato.domain.model.titleKey
import com.fendato.domain.movie.MovieTitleSource
import com.fendato.presentation.shared.components.FendatoBottomSheet
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.block_action_added
import fendato.shared.generated.resources.movie_genre
import fendato.shared.generated.resources.movie_status
import fendato.shared.generated.resources.movie_tmdb_rating
import fendato.shared.generated.resources.movie_watchlist_add_title
import fendato.shared.generated.resources.movie_your_rating
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/** The details sheet's width on desktop. */
private val DetailsSheetDesktopWidth = 640.dp

/** Lines of the overview shown before it is expanded. */
private const val SHORT_OVERVIEW_LINES = 6

/**
 * A title's details in tabs: overview (with the watch status and rating when [movieEditor] can
 * change them), cast (a click opens the person), seasons for shows, similar titles and reviews.
 * [isPreview] marks a title that is not in the note: it offers adding it to the watchlist around
 * it, if any. [liveDetails] carries the loading or failed state while [details] are a stand-in.
 */
@Composable
internal fun MovieDetailsDialog(
    title: MovieBlock,
    details: MovieDetails,
    movieEditor: MovieBlockEditor?,
    onDismiss: () -> Unit,
    isPreview: Boolean = false,
    liveDetails: LiveTmdbLoadState<MovieDetails>? = null,
) {
    val titleSource = koinInject<MovieTitleSource>()
    val colors = detailsColors()
    val liveExtras = rememberLiveTmdbLoad(details.titleKey()) { titleSource.loadTitleExtras(details.tmdbId, details.kind) }
    val shownTabs = MovieDetailsTab.entries.filter { it != MovieDetailsTab.SEASONS || hasSeasonsToShow(details) }
    var selectedTab by remember(details.titleKey()) { mutableStateOf(MovieDetailsTab.OVERVIEW) }
    val tabs = MovieDetailsTabs(shownTabs, selectedTab, liveExtras) { selectedTab = it }
    var personToShow by remember { mutableStateOf<MovieCastMember?>(null) }
    var titleToPreview by remember { mutableStateOf<MovieTitleToPreview?>(null) }

    FendatoBottomSheet(
        expanded = true,
        onDismiss = onDismiss,
        title = details.title,
        subtitle = listOfNotNull(details.yearText.ifBlank { null }, details.kind.displayName()).joinToString(" · "),
        desktopMaxWidth = DetailsSheetDesktopWidth,
    ) { _ ->
        Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
            if (liveDetails != null) {
                LiveTmdbLoadMessage(liveDetails, colors.text, colors.chipBackground)
            }
            if (isPreview) MovieDetailsAddButton(details)
            MovieDetailsTabRow(tabs)
            when (tabs.selected) {
                MovieDetailsTab.OVERVIEW -> MovieOverviewTab(title, details, movieEditor, colors)
                MovieDetailsTab.CAST -> MovieCastTab(details.cast, colors) { personToShow = it }
                MovieDetailsTab.SEASONS -> MovieSeasonsTab(details, colors)
                MovieDetailsTab.MORE_LIKE_THIS -> MovieMoreLikeThisTab(liveExtras, colors) { titleToPreview = it.toTitleToPreview() }
                MovieDetailsTab.REVIEWS -> MovieReviewsTab(liveExtras, colors)
            }
        }
    }
    personToShow?.let { member ->
        val personId = member.personId
        if (personId != null) MoviePersonSheet(member, personId) { personToShow = null }
    }
    titleToPreview?.let { preview ->
        MovieTitlePreviewDialog(title = preview, onDismiss = { titleToPreview = null })
    }
}

/** One pill per shown tab; the selected one is filled. */
@Composable
private fun MovieDetailsTabRow(tabs: MovieDetailsTabs) {
    Row(
        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        tabs.shown.forEach { tab ->
            val isSelected = tab == tabs.selected
            Text(
                text = stringResource(tab.labelResource),
                style = MaterialTheme.typography.labelLarge,
                color = if (isSelected) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.outline,
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (isSelected) chipContainerColor() else MaterialTheme.colorScheme.surface.copy(alpha = 0f))
                    .clickable { tabs.onSelect(tab) }
                    .padding(horizontal = 12.dp, vertical = 6.dp),
            )
        }
    }
}

/** Adds a previewed title to the watchlist it was found from, once. */
@Composable
private fun MovieDetailsAddButton(details: MovieDetails) {
    val adder = LocalWatchlistAdder.current ?: return
    val isAdded = details.titleKey() in adder.titleKeysInWatchlist
    MovieChip(
        label = stringResource(if (isAdded) Res.string.block_action_added else Res.string.movie_watchlist_add_title),
        onClick = if (isAdded || adder.isAdding) null else ({ adder.add(details.toSearchResult()) }),
        modifier = Modifier.height(movieChipHeight()),
    )
}

/** The poster with the facts beside it, then the overview; watch status and rating when editable. */
@Composable
private fun MovieOverviewTab(
    title: MovieBlock,
    details: MovieDetails,
    movieEditor: MovieBlockEditor?,
    colors: DetailsColors,
) {
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            MoviePoster(details.posterFilePath, details.posterUrl, width = 120.dp, cornerRadius = PosterCornerRadius)
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                if (details.tagline.isNotBlank()) {
                    Text(details.tagline, style = MaterialTheme.typography.bodyLarge, color = colors.secondaryText)
                }
                details.lengthText()?.let { MovieFact(it, null, colors) }
                if (details.genres.isNotEmpty()) MovieFact(details.genres.joinToString(", "), stringResource(Res.string.movie_genre), colors)
                details.tmdbRating?.let { MovieFact(tmdbRatingText(it), stringResource(Res.string.movie_tmdb_rating), colors) }
                details.releaseDate?.let { MovieFact(releaseDateText(it), null, colors) }
                if (details.creditNames.isNotEmpty()) MovieFact(details.creditNames.joinToString(", "), details.creditLabel.ifBlank { null }, colors)
            }
        }
        if (movieEditor != null) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(Res.string.movie_status), color = colors.secondaryText, style = MaterialTheme.typography.labelSmall)
                WatchStatus.entries.forEach { status ->
                    MovieChip(
                        label = status.displayName(),
                        onClick = { movieEditor.setWatchStatus(title, status) },
                        modifier = Modifier.height(movieChipHeight()),
                        background = if (title.watchStatus == status) status.dotColor().copy(alpha = 0.3f) else colors.chipBackground,
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(Res.string.movie_your_rating), color = colors.secondaryText, style = MaterialTheme.typography.labelSmall)
                StarRatingPicker(title.ratingHalfStars, colors.chipBackground) { movieEditor.setRating(title, it) }
            }
        }
        if (details.overview.isNotBlank()) {
            MovieReadMoreText(details.overview, colors.text, SHORT_OVERVIEW_LINES)
        }
        val links = listOfNotNull(details.imdbId.takeIf { it.isNotBlank() }?.let { imdbLinkOf("title/$it") }) +
            socialLinksOf(details.instagramHandle, details.facebookHandle, details.xHandle)
        if (links.isNotEmpty()) MovieLinkChips(links, colors.chipBackground, colors.text)
    }
}

/** One fact of the overview, with its small label above when it has one. */
@Composable
private fun MovieFact(value: String, label: String?, colors: DetailsColors) {
    Column {
        if (label != null) Text(label, style = MaterialTheme.typography.labelSmall, color = colors.secondaryText)
        Text(value, style = MaterialTheme.typography.bodyLarge, color = colors.text)
    }
}

/** The cast as photo cells; a click on one with a person id opens that person. */
@Composable
private fun MovieCastTab(cast: List<MovieCastMember>, colors: DetailsColors, onOpenPerson: (MovieCastMember) -> Unit) {
    if (cast.isEmpty()) return
    FlowRow(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        cast.forEach { member ->
            Column(
                modifier = Modifier
                    .width(96.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(enabled = member.personId != null) { onOpenPerson(member) },
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                MoviePersonPhoto(member, colors, Modifier.fillMaxWidth())
                Text(member.name, style = MaterialTheme.typography.labelSmall, color = colors.text, fontWeight = FontWeight.Medium, maxLines = 2)
                if (member.character.isNotBlank()) {
                    Text(member.character, style = MaterialTheme.typography.labelSmall, color = colors.secondaryText, maxLines = 2)
                }
            }
        }
    }
}
