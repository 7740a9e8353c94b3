/*
 * Renders the "more like this" and reviews tabs of a movie details view from a live TMDB load
 * state. Both tabs check the same four cases in order: a shimmer skeleton while loading, a load
 * message when nothing is loaded, an empty-state text when the loaded list is empty, and otherwise
 * the content. The similar-titles grid and its skeleton both go through MovieSimilarGrid, so
 * placeholders and real posters share one cell width and gap setup. Each skeleton creates one
 * shimmer progress state and hands it, with an item index, to every shimmering piece it draws.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.MovieReview
import com.fendato.domain.model.MovieSearchResult
import com.fendato.domain.model.MovieTitleExtras
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.editor.defaultBlockShape
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.link
import fendato.shared.generated.resources.movie_no_reviews_yet
import fendato.shared.generated.resources.movie_no_similar_titles_yet
import fendato.shared.generated.resources.movie_out_of_ten
import fendato.shared.generated.resources.movie_read_on_tmdb
import fendato.shared.generated.resources.star
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Minimum poster cell width on desktop, passed to MovieAdaptiveGrid as minimumCellWidth.
 */
private val SimilarPosterMinWidthDesktop = 140.dp

/**
 * Minimum poster cell width on a phone, smaller than the desktop value so narrow screens still fit
 * several posters.
 */
private val SimilarPosterMinWidthPhone = 88.dp

private val SimilarColumnGap = 16.dp

private val SimilarRowGap = 24.dp

/**
 * Number of placeholder posters drawn while similar titles load.
 */
private const val SKELETON_SIMILAR_TITLES = 8

@Composable
internal fun MovieMoreLikeThisTab(
    liveExtras: LiveTmdbLoadState<MovieTitleExtras>,
    colors: DetailsColors,
    onOpenTitle: (MovieSearchResult) -> Unit
) {
    // The Loading check comes before the null check, so the skeleton is shown whenever load is
    // Loading, whatever loadedValue holds.
    val extras = liveExtras.loadedValue
    when {
        liveExtras.load == LiveTmdbLoad.Loading -> MovieSimilarTitlesSkeleton(colors)
        // Reached only when not loading and no value is loaded; the whole state is passed so the
        // message composable can describe it.
        extras == null -> LiveTmdbLoadMessage(state = liveExtras, textColor = colors.text, chipBackground = colors.chipBackground)
        // Smart cast: extras is non-null here because the null case was handled in the branch
        // above.
        extras.similarTitles.isEmpty() -> MovieTabEmptyMessage(stringResource(Res.string.movie_no_similar_titles_yet), colors)
        else -> MovieSimilarGrid(extras.similarTitles) { title, posterWidth ->
            MovieSimilarTitle(title, posterWidth, colors) { onOpenTitle(title) }
        }
    }
}

/**
 * Number of placeholder review cards drawn while reviews load.
 */
private const val SKELETON_REVIEWS = 2

@Composable
private fun <T : Any> MovieSimilarGrid(
    items: List<T>,
    cell: @Composable (T, Dp) -> Unit
) {
    // Generic over T so real titles and plain Int indices for the skeleton use the same layout;
    // only the minimum width depends on the platform.
    MovieAdaptiveGrid(
        items = items,
        minimumCellWidth = if (isDesktopPlatform()) SimilarPosterMinWidthDesktop else SimilarPosterMinWidthPhone,
        columnGap = SimilarColumnGap,
        rowGap = SimilarRowGap,
        cell = cell
    )
}

@Composable
private fun MovieSimilarTitlesSkeleton(colors: DetailsColors) {
    val progress = rememberShimmerProgress()
    val shimmerColors = shimmerColorsOf(colors.chipBackground, colors.text)
    // The indices 0 to 7 act as grid items, and each index is reused as the shimmer itemIndex.
    MovieSimilarGrid((0 until SKELETON_SIMILAR_TITLES).toList()) { index, posterWidth ->
        MoviePosterSkeleton(posterWidth, progress, shimmerColors, index)
    }
}

@Composable
internal fun MoviePosterSkeleton(
    width: Dp,
    progress: State<Float>,
    shimmerColors: ShimmerColors,
    itemIndex: Int
) {
    Column(
        modifier = Modifier.width(width),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Poster placeholder keeps a 2:3 ratio, so an 88dp wide cell gives a 132dp tall box.
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(2f / 3f)
                .clip(RoundedCornerShape(PosterCornerRadius))
                .shimmer(progress, shimmerColors, itemIndex)
        )
        // Two bars stand in for the title and the facts line, at 85% and 50% of the cell width.
        MovieSkeletonLine(widthFraction = 0.85f, height = 12.dp, progress = progress, colors = shimmerColors, itemIndex = itemIndex)
        MovieSkeletonLine(widthFraction = 0.5f, height = 10.dp, progress = progress, colors = shimmerColors, itemIndex = itemIndex)
    }
}

@Composable
private fun MovieSimilarTitle(
    title: MovieSearchResult,
    width: Dp,
    colors: DetailsColors,
    onClick: () -> Unit
) {
    // Clipping before clickable keeps the click indication inside the block shape.
    Column(
        modifier = Modifier
            .width(width)
            .clip(defaultBlockShape)
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // No local file is given, so the poster comes from the result's URL only.
        MoviePoster(
            filePath = null,
            url = title.posterUrl,
            width = width,
            cornerRadius = PosterCornerRadius
        )
        Text(
            text = title.title,
            style = MaterialTheme.typography.labelSmall,
            color = colors.text,
            fontWeight = FontWeight.Medium,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
        // Blank years and missing ratings are dropped before joining: a year "1999" plus a rating
        // gives "1999 · ★ " and the rating text, a rating alone gives just the star part with no
        // separator, and neither gives an empty string.
        val facts = listOfNotNull(
            title.yearText.ifBlank { null },
            title.tmdbRating?.let { "★ ${tmdbRatingText(it)}" }
        ).joinToString(" · ")
        // An empty facts string skips the second line entirely rather than drawing a blank Text.
        if (facts.isNotEmpty()) {
            Text(
                text = facts,
                style = MaterialTheme.typography.labelSmall,
                color = colors.secondaryText,
                maxLines = 1
            )
        }
    }
}

// How much of a review is shown before "Read more" truncates it.
private const val SHORT_REVIEW_LINES = 6

/**
 * Uses the same loading, no-value, empty and content order as MovieMoreLikeThisTab, but over the
 * review list.
 */
@Composable
internal fun MovieReviewsTab(
    liveExtras: LiveTmdbLoadState<MovieTitleExtras>,
    colors: DetailsColors
) {
    val extras = liveExtras.loadedValue
    when {
        liveExtras.load == LiveTmdbLoad.Loading -> MovieReviewsSkeleton(colors)
        extras == null -> LiveTmdbLoadMessage(state = liveExtras, textColor = colors.text, chipBackground = colors.chipBackground)
        extras.reviews.isEmpty() -> MovieTabEmptyMessage(stringResource(Res.string.movie_no_reviews_yet), colors)
        else -> Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // All reviews are composed at once inside a plain Column, one card each.
            extras.reviews.forEach { review -> MovieReviewCard(review, colors) }
        }
    }
}

@Composable
private fun MovieReviewsSkeleton(colors: DetailsColors) {
    val progress = rememberShimmerProgress()
    val shimmerColors = shimmerColorsOf(colors.chipBackground, colors.text)
    // Placeholder cards copy the real card's panel background, shape, 16dp padding and spacing so
    // the layout does not jump when reviews arrive.
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        repeat(SKELETON_REVIEWS) { index ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(defaultBlockShape)
                    .background(colors.panel)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Bars for the author and the date, mirroring the header of MovieReviewCard.
                MovieSkeletonLine(widthFraction = 0.35f, height = 14.dp, progress = progress, colors = shimmerColors, itemIndex = index)
                MovieSkeletonLine(widthFraction = 0.2f, height = 10.dp, progress = progress, colors = shimmerColors, itemIndex = index)
                // Four body bars with the last two shorter, giving the look of a paragraph that
                // ends mid-line.
                listOf(1f, 1f, 0.9f, 0.6f).forEach { fraction ->
                    MovieSkeletonLine(widthFraction = fraction, height = 12.dp, progress = progress, colors = shimmerColors, itemIndex = index)
                }
            }
        }
    }
}

@Composable
private fun MovieReviewCard(
    review: MovieReview,
    colors: DetailsColors
) {
    // The URI handler is read during composition because a CompositionLocal cannot be read inside
    // the onClick lambda.
    val uriHandler = LocalUriHandler.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(defaultBlockShape)
            .background(colors.panel)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // weight(1f) gives the author column the remaining width, so a long author name is
            // ellipsized and the rating stays at the end of the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                Text(
                    text = review.author,
                    style = MaterialTheme.typography.bodyLarge,
                    color = colors.text,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The date line appears only when the review has a written date.
                review.writtenOn?.let { writtenOn ->
                    Text(
                        text = releaseDateText(writtenOn),
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.secondaryText
                    )
                }
            }
            // The whole rating group, star, value and "out of ten" label, is omitted when the
            // review has no rating.
            review.ratingOutOfTen?.let { rating ->
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Icon(
                        painter = painterResource(Res.drawable.star),
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = RatingStarColor
                    )
                    Text(
                        text = tmdbRatingText(rating),
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.text
                    )
                    Text(
                        text = stringResource(Res.string.movie_out_of_ten),
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.secondaryText
                    )
                }
            }
        }
        // Review text starts collapsed to SHORT_REVIEW_LINES, 6 lines.
        MovieReadMoreText(
            text = review.text,
            color = colors.text,
            collapsedLines = SHORT_REVIEW_LINES
        )
        // The link chip appears only for a non-blank link; tapping it opens the link through the
        // platform URI handler.
        if (review.link.isNotBlank()) {
            MovieChip(
                label = stringResource(Res.string.movie_read_on_tmdb),
                onClick = { uriHandler.openUri(review.link) },
                modifier = Modifier.height(movieChipHeight()),
                background = colors.chipBackground,
                contentColor = colors.text,
                leading = {
                    Icon(
                        painter = painterResource(Res.drawable.link),
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = colors.text
                    )
                }
            )
        }
    }
}

@Composable
private fun MovieTabEmptyMessage(
    text: String,
    colors: DetailsColors
) {
    // Empty-state text uses the secondary text color so it reads as a note rather than content.
    Text(
        text = text,
        style = MaterialTheme.typography.bodyLarge,
        color = colors.secondaryText
    )
}
