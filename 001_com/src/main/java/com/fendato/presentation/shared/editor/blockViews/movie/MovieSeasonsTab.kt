/*
 * Renders the Seasons tab of a show's details screen with Compose. MovieSeasonsTab lists the next
 * and latest airing episodes, then one card per season, and it holds the single open-season state
 * that each MovieSeasonCard reads through isOpen and changes through onToggle. An open card
 * composes MovieSeasonEpisodes, which loads that season's episodes through the injected
 * MovieTitleSource using rememberLiveTmdbLoad, keyed by show and season. It then shows a shimmer
 * skeleton, a load message, an empty-season note or the episode rows. hasSeasonsToShow reports
 * whether a show has any of this content.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.MovieDetails
import com.fendato.domain.model.MovieEpisode
import com.fendato.domain.model.MovieEpisodeSummary
import com.fendato.domain.model.MovieKind
import com.fendato.domain.model.MovieSeason
import com.fendato.domain.movie.MovieTitleSource
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.editor.DefaultBlockShape
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.chevron_down
import fendato.shared.generated.resources.movie_episode_short
import fendato.shared.generated.resources.movie_hide_episodes
import fendato.shared.generated.resources.movie_latest_episode
import fendato.shared.generated.resources.movie_next_episode
import fendato.shared.generated.resources.movie_no_episodes_yet
import fendato.shared.generated.resources.movie_season_number
import fendato.shared.generated.resources.movie_season_short
import fendato.shared.generated.resources.movie_show_episodes
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * Passed to MoviePoster together with SeasonPosterCornerRadius for each season card's poster.
 */
private val SeasonPosterWidth = 56.dp
private val SeasonPosterCornerRadius = 8.dp
/**
 * Both the skeleton rows and the real episode rows read these widths through episodeStillWidth(),
 * so placeholders take the same width as the stills that replace them.
 */
private val EpisodeStillWidthDesktop = 160.dp
private val EpisodeStillWidthPhone = 120.dp

/** Episode stills render wider on desktop than on phones. */
private fun episodeStillWidth(): Dp =
    if (isDesktopPlatform()) EpisodeStillWidthDesktop else EpisodeStillWidthPhone
/**
 * Shared by the skeleton boxes and the real still boxes so both clip to the same corners.
 */
private val EpisodeStillShape = RoundedCornerShape(8.dp)

/** Episode overviews clamp to this many lines with a Read more toggle. */
private const val SHORT_OVERVIEW_LINES = 3

/**
 * Whether this detail has season data worth a tab at all: only TV "shows" with a season list or
 * an airing-episode summary qualify — movies never get the tab.
 */
fun hasSeasonsToShow(details: MovieDetails): Boolean =
    details.kind == MovieKind.SHOW && (
        details.seasons.isNotEmpty() || details.nextEpisode != null || details.lastEpisode != null
        )

/**
 * The "Seasons" tab content for a show: the next/latest airing episodes when known, then a
 * collapsible card per season. Expanding a season loads its episode list on demand via
 * [MovieTitleSource.loadSeasonEpisodes].
 */
@Composable
fun MovieSeasonsTab(details: MovieDetails, colors: DetailsColors) {
    // The show id keys the open-season state and goes into every season's episode load.
    val showId = details.tmdbId
    // Collapsed cards by default; only one open at a time, keyed per show so switching
    // titles never carries an open season across.
    val openSeason = remember(showId) { mutableStateOf<Int?>(null) }
    // listOfNotNull drops whichever summary is missing, and the order fixes the display order as
    // next episode first, then latest; each summary is paired with its label.
    val airingEpisodes = listOfNotNull(
        details.nextEpisode?.let { stringResource(Res.string.movie_next_episode) to it },
        details.lastEpisode?.let { stringResource(Res.string.movie_latest_episode) to it },
    )

    Column(
        verticalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        // The airing panel is skipped entirely when neither summary exists, so a show with only
        // seasons starts directly with the cards.
        if (airingEpisodes.isNotEmpty()) {
            // FlowRow moves a summary to a new line when both do not fit side by side.
            FlowRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(DefaultBlockShape)
                    .background(colors.panel)
                    .padding(20.dp),
                horizontalArrangement = Arrangement.spacedBy(32.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp),
            ) {
                // Each element is a Pair of label and summary, destructured here.
                airingEpisodes.forEach { (label, episode) ->
                    MovieAiringEpisode(label, episode, colors)
                }
            }
        }
        if (details.seasons.isNotEmpty()) {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                details.seasons.forEach { season ->
                    val expanded = openSeason.value == season.number
                    MovieSeasonCard(
                        showId = showId,
                        season = season,
                        isOpen = expanded,
                        colors = colors,
                        onToggle = { openSeason.value = if (expanded) null else season.number },
                    )
                }
            }
        }
    }
}

/** One airing-episode summary: a labelled season/episode/name line with its air date. */
@Composable
private fun MovieAiringEpisode(label: String, episode: MovieEpisodeSummary, colors: DetailsColors) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelSmall,
            color = colors.secondaryText,
        )
        // Blank parts are filtered out before joining, so an episode with a blank name shows only
        // the season and episode labels joined by " · ".
        val episodeLine = listOf(
            stringResource(Res.string.movie_season_short, episode.seasonNumber),
            stringResource(Res.string.movie_episode_short, episode.episodeNumber),
            episode.name,
        ).filter { it.isNotBlank() }.joinToString(" · ")
        Text(
            text = episodeLine,
            style = MaterialTheme.typography.bodyLarge,
            color = colors.text,
        )
        // The date line appears only when an air date is known; releaseDateText does the
        // formatting.
        episode.airDate?.let {
            Text(
                text = releaseDateText(it),
                style = MaterialTheme.typography.labelSmall,
                color = colors.secondaryText,
            )
        }
    }
}

/**
 * An expandable season card: poster, season name, episode count and year, and a chevron
 * that opens the season's episode list.
 */
@Composable
private fun MovieSeasonCard(
    showId: Long,
    season: MovieSeason,
    isOpen: Boolean,
    colors: DetailsColors,
    onToggle: () -> Unit,
) {
    // Clipping and background sit on the outer Column, so the header row and the expanded episode
    // list share one panel.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(DefaultBlockShape)
            .background(colors.panel),
    ) {
        // clickable comes before padding, so the whole row, including its 12dp padding, responds
        // to taps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onToggle)
                .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // MoviePoster is handed both the file path and the URL of the season poster.
            MoviePoster(
                season.posterFilePath,
                season.posterUrl,
                SeasonPosterWidth,
                SeasonPosterCornerRadius,
            )
            // weight(1f) gives the text column all the width left between the poster and the
            // chevron.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // A blank season name falls back to the numbered season label.
                Text(
                    text = season.name.ifBlank { stringResource(Res.string.movie_season_number, season.number) },
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.Medium,
                    color = colors.text,
                )
                // Episode count and year are each optional.
                val facts = listOfNotNull(
                    season.episodeCount?.let { episodeCountText(it) },
                    season.airDate?.year?.toString(),
                ).joinToString(" · ")
                // facts is empty when both the episode count and the air date are missing, and
                // then the line is left out. With 10 episodes and an air date in 2019 it reads as
                // the episode-count text, then " · 2019".
                if (facts.isNotEmpty()) {
                    Text(
                        text = facts,
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.secondaryText,
                    )
                }
            }
            // One chevron asset serves both states by turning 180 degrees when open. The content
            // description names the action a tap will perform.
            Icon(
                painter = painterResource(Res.drawable.chevron_down),
                contentDescription = if (isOpen) {
                    stringResource(Res.string.movie_hide_episodes)
                } else {
                    stringResource(Res.string.movie_show_episodes)
                },
                modifier = Modifier
                    .size(18.dp)
                    .rotate(if (isOpen) 180f else 0f),
                tint = colors.secondaryText,
            )
        }
        // The episode list, and the load it starts, is composed only while this card is open.
        if (isOpen) MovieSeasonEpisodes(showId, season.number, colors)
    }
}

/** A season's episode list, loaded on demand when its card is opened. */
@Composable
private fun MovieSeasonEpisodes(showId: Long, seasonNumber: Int, colors: DetailsColors) {
    // Koin supplies the MovieTitleSource that performs the episode fetch.
    val titleSource = koinInject<MovieTitleSource>()
    // This key identifies the load per show and season, so each season's episodes are tracked
    // separately.
    val seasonKey = "$showId:$seasonNumber"
    // The remembered lambda stays the same instance across recompositions and is rebuilt only when
    // the source, show or season changes.
    val loadEpisodes: suspend () -> List<MovieEpisode>? =
        remember(titleSource, showId, seasonNumber) {
            { titleSource.loadSeasonEpisodes(showId, seasonNumber) }
        }
    val episodesLoad = rememberLiveTmdbLoad(seasonKey, loadEpisodes)
    // A null loadedValue after loading has ended is treated as a failed load below.
    val episodes = episodesLoad.loadedValue

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, end = 12.dp, top = 4.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        // Shimmer placeholders while the episodes load; a failed load shows its message.
        if (episodesLoad.load == LiveTmdbLoad.Loading) {
            MovieEpisodesSkeleton(colors)
        } else if (episodes == null) {
            // Reached when the load is no longer Loading but produced no list; LiveTmdbLoadMessage
            // renders the state of the load.
            LiveTmdbLoadMessage(episodesLoad, colors.text, colors.chipBackground)
        } else if (episodes.isEmpty()) {
            // An empty list is a successful load of a season with no episodes, which is different
            // from the null case above.
            Text(
                text = stringResource(Res.string.movie_no_episodes_yet),
                style = MaterialTheme.typography.bodyLarge,
                color = colors.secondaryText,
            )
        } else {
            // Rows are emitted directly into the padded Column, which spaces them 20dp apart.
            episodes.forEach { MovieEpisodeRow(it, colors) }
        }
    }
}

/** How many placeholder rows the episode-list load shows. */
private const val SKELETON_EPISODES = 3

/**
 * Placeholder episode rows shown while a season's episodes load.
 */
@Composable
private fun MovieEpisodesSkeleton(colors: DetailsColors) {
    // One progress value drives every placeholder, so all rows animate from the same clock, and
    // each row passes its index along with it.
    val shimmerProgress = rememberShimmerProgress()
    val shimmerColors = shimmerColorsOf(colors.chipBackground, colors.text)

    repeat(SKELETON_EPISODES) { index ->
        Row(
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The placeholder keeps the real still's width, 16:9 ratio and shape, so the layout
            // does not shift when episodes arrive.
            Box(
                modifier = Modifier
                    .width(episodeStillWidth())
                    .aspectRatio(16f / 9f)
                    .clip(EpisodeStillShape)
                    .shimmer(shimmerProgress, shimmerColors, index),
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Two bars stand in for the title line and the facts line of MovieEpisodeRow.
                MovieSkeletonLine(0.7f, 14.dp, shimmerProgress, shimmerColors, index)
                MovieSkeletonLine(0.4f, 10.dp, shimmerProgress, shimmerColors, index)
            }
        }
    }
}

/**
 * One episode: a 16:9 still (or numbered placeholder when there is no still), "E1 · name",
 * an air-date/runtime line, and the overview clamped to a Read more toggle.
 */
@Composable
private fun MovieEpisodeRow(episode: MovieEpisode, colors: DetailsColors) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The episode number sits beneath the still as a placeholder.
            Box(
                modifier = Modifier
                    .width(episodeStillWidth())
                    .aspectRatio(16f / 9f)
                    .clip(EpisodeStillShape)
                    .background(colors.chipBackground),
                contentAlignment = Alignment.Center,
            ) {
                // The Box stacks later children above earlier ones, so a still drawn with
                // fillMaxSize covers this number. Without a stillUrl the number stays visible as
                // the placeholder.
                Text(
                    text = stringResource(Res.string.movie_episode_short, episode.number),
                    style = MaterialTheme.typography.labelSmall,
                    color = colors.text,
                )
                if (episode.stillUrl != null) {
                    MovieImage(
                        null,
                        episode.stillUrl,
                        Modifier.fillMaxSize(),
                    )
                }
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // With a blank name the title is just the episode label; long titles stop at two
                // lines with an ellipsis.
                val title = listOf(
                    stringResource(Res.string.movie_episode_short, episode.number),
                    episode.name,
                ).filter { it.isNotBlank() }.joinToString(" · ")
                Text(
                    text = title,
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.Medium,
                    color = colors.text,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                // Air date and runtime are each optional; when both are missing the facts line is
                // left out.
                val facts = listOfNotNull(
                    episode.airDate?.let { releaseDateText(it) },
                    episode.runtimeMinutes?.let { minutesText(it) },
                ).joinToString(" · ")
                if (facts.isNotEmpty()) {
                    Text(
                        text = facts,
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.secondaryText,
                    )
                }
            }
        }
        // A blank overview adds nothing, and a longer one is clamped to SHORT_OVERVIEW_LINES
        // behind MovieReadMoreText's toggle.
        if (episode.overview.isNotBlank()) {
            MovieReadMoreText(
                episode.overview,
                colors.secondaryText,
                SHORT_OVERVIEW_LINES,
            )
        }
    }
}
