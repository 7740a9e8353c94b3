package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.MovieDetails
import com.fendato.domain.model.MovieKind
import com.fendato.domain.model.WatchStatus
import com.fendato.domain.util.format.decimalText
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.ui.theme.LocalAppIsDark
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.film
import fendato.shared.generated.resources.movie_runtime_hours
import fendato.shared.generated.resources.movie_runtime_hours_minutes
import fendato.shared.generated.resources.movie_runtime_minutes
import fendato.shared.generated.resources.movie_season_count
import fendato.shared.generated.resources.star
import kotlin.math.roundToInt
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

/** 2:3 poster aspect ratio. */
const val PosterAspectRatio: Float = 2f / 3f

/** Corner radius for poster art. */
val PosterCornerRadius: Dp = 12.dp

/** Tint of the rating star. */
val RatingStarColor: Color = Color(0xFFE0A82E)

/** Shape of [MovieChip]. */
private val ChipShape = RoundedCornerShape(8.dp)

/** Whether the movie is marked as watched. */
val MovieBlock.isWatched: Boolean
    get() = watchStatus == WatchStatus.WATCHED

/**
 * TMDB rating — a star followed by the one-decimal score.
 *
 * @param numberColor Color of the number. Defaults to [MaterialTheme.colorScheme.outline].
 */
@Composable
fun TmdbRating(rating: Double, numberColor: Color = MaterialTheme.colorScheme.outline) = Row(
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
) {
    Icon(
        painter = painterResource(Res.drawable.star),
        contentDescription = null,
        modifier = Modifier.size(12.dp),
        tint = RatingStarColor,
    )

    Spacer(modifier = Modifier.width(3.dp))

    Text(
        tmdbRatingText(rating),
        color = numberColor,
        maxLines = 1,
        style = MaterialTheme.typography.labelSmall,
    )
}

/**
 * A small rounded tag. Passing a non-null [onClick] makes it clickable.
 */
@Composable
fun MovieChip(
    label: String,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    background: Color = chipContainerColor(),
    contentColor: Color = MaterialTheme.colorScheme.onSurface,
    leading: (@Composable () -> Unit)? = null,
) = Row(
    modifier = modifier
        .clip(ChipShape)
        .background(background)
        .then(
            // `clickable` both attaches the click *and* applies the standard press ripple.
            if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier,
        )
        .padding(horizontal = 10.dp, vertical = 5.dp),
    horizontalArrangement = Arrangement.spacedBy(6.dp),
    verticalAlignment = Alignment.CenterVertically,
) {
    leading?.invoke()

    // Keeping the label to one unwrapped line keeps the chip's height equal to movieChipHeight.
    Text(
        label,
        color = contentColor,
        softWrap = false,
        maxLines = 1,
        style = MaterialTheme.typography.labelSmall,
    )
}

// Height of a chip: the label's line height plus 12.dp.
@Composable
fun movieChipHeight(): Dp = with(LocalDensity.current) {
    // Converting through the density makes the height follow the font scale. For example, a 16sp
    // line height at scale 1 gives 16.dp, so the chip is 28.dp tall.
    MaterialTheme.typography.labelSmall.lineHeight.toDp()
} + 12.dp

/**
 * Poster art clipped to a 2:3 box of the given [width]. Until the image has loaded, a film icon on the chip color
 * is shown instead. With [savesPosterColor], the loaded image's color is saved under the poster's key.
 */
@Composable
fun MoviePoster(
    filePath: String?,
    url: String?,
    width: Dp,
    cornerRadius: Dp,
    savesPosterColor: Boolean = false,
) {
    // Keyed on both sources so that switching to another poster shows the placeholder again until
    // the new image has loaded, instead of keeping the previous poster's shown flag.
    var isImageShown by remember(filePath, url) { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .width(width)
            .aspectRatio(PosterAspectRatio)
            .clip(RoundedCornerShape(cornerRadius))
            .then(if (isImageShown) Modifier else Modifier.background(chipContainerColor())),
        contentAlignment = Alignment.Center,
    ) {
        if (!isImageShown) {
            Icon(
                painter = painterResource(Res.drawable.film),
                contentDescription = null,
                modifier = Modifier.size(width * 0.4f),
                tint = MaterialTheme.colorScheme.outline,
            )
        }

        // With neither a file path nor a URL, no image is ever requested and the film icon stays
        // for good.
        if (filePath != null || url != null) {
            // The callback runs once the image has loaded. It flips the flag that hides the icon
            // and drops the chip background.
            MovieImage(filePath, url, Modifier.fillMaxSize()) { loadedImage ->
                isImageShown = true
                // The color is saved under a key built from both sources, so the same poster
                // reached by path or by URL is told apart.
                if (savesPosterColor) {
                    savePosterColor(posterColorKeyOf(filePath, url), loadedImage)
                }
            }
        }
    }
}

/** Container color of chips and poster placeholders, depending on the platform. */
@Composable
fun chipContainerColor(): Color =
    if (isDesktopPlatform()) {
        MaterialTheme.colorScheme.surfaceContainerHigh
    } else {
        MaterialTheme.colorScheme.surfaceVariant
    }

/** Dot color for a watch state, depending on whether the app theme is dark. */
@Composable
fun WatchStatus.dotColor(): Color {
    // Reading the theme flag here makes the dot recompose when the theme switches.
    val isDark = LocalAppIsDark.current

    return when (this) {
        WatchStatus.NOT_WATCHED -> if (isDark) Color(0xFF529CCA) else Color(0xFF2383E2)
        WatchStatus.WATCHING -> if (isDark) Color(0xFFD9A347) else Color(0xFFCB912F)
        WatchStatus.WATCHED -> if (isDark) Color(0xFF5FA37E) else Color(0xFF448361)
    }
}

/**
 * Length of a title: the runtime for movies, the season count for shows.
 */
@Composable
fun MovieDetails.lengthText(): String? = when (kind) {
    // A title with no runtime gives null rather than an empty string.
    MovieKind.MOVIE -> runtimeMinutes?.let { minutesText(it) }

    MovieKind.SHOW -> seasonCount?.let {
        // The count is passed twice: once to pick the plural form and once as the format argument.
        pluralStringResource(Res.plurals.movie_season_count, it, it)
    }
}

/** A number of minutes: under an hour in minutes, otherwise in hours plus any remaining minutes. */
@Composable
fun minutesText(minutes: Int): String = when {
    // Zero and negative values also fall into this branch and are shown in minutes.
    minutes < 60 -> stringResource(Res.string.movie_runtime_minutes, minutes)
    // Whole hours drop the minutes part. For example, 45 gives the minutes form, 120 gives 2
    // hours, and 135 gives 2 hours 15 minutes.
    minutes % 60 == 0 -> stringResource(Res.string.movie_runtime_hours, minutes / 60)
    else -> stringResource(Res.string.movie_runtime_hours_minutes, minutes / 60, minutes % 60)
}

/** Rounds [rating] to the one-decimal score shown by [TmdbRating]. */
fun tmdbRatingText(rating: Double): String =
    (rating * 10).roundToInt().let { decimalText(it / 10.0, 1, 1) }
