package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.fendato.domain.movie.TmdbTooManyRequestsException
import com.fendato.presentation.shared.components.WavingDots

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.movie_couldnt_find_on_tmdb
import fendato.shared.generated.resources.movie_loading
import fendato.shared.generated.resources.movie_needs_internet_to_load
import fendato.shared.generated.resources.movie_too_many_requests
import fendato.shared.generated.resources.movie_try_again

import java.util.concurrent.CancellationException

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/** Loading / failure helpers for blocks that fetch live TMDB data. */

/**
 * A TMDB fetch's outcome. [Loaded] carries the value; [Failed] carries the message to show
 * (rate limited, no network, or no result).
 */
internal sealed interface LiveTmdbLoad<out T> {
    /**
     * Loading and Failed use Nothing, so they fit any LiveTmdbLoad<T> through the out variance.
     */
    data object Loading : LiveTmdbLoad<Nothing>
    data class Loaded<out T>(val value: T) : LiveTmdbLoad<T>
    data class Failed(val message: StringResource) : LiveTmdbLoad<Nothing>
}

/** The state a block renders from. [retry] asks for a fresh live-data fetch
 *  (see [rememberLiveTmdbLoad]). */
internal class LiveTmdbLoadState<out T>(val load: LiveTmdbLoad<T>, val retry: () -> Unit)

/** The loaded [T], or `null` when loading or failed. */
internal val <T> LiveTmdbLoadState<T>.loadedValue: T?
    get() = (load as? LiveTmdbLoad.Loaded)?.value

/** Loads remote live data with a known outcome: [LiveTmdbLoad.Loading] while fetching, then
 *  [LiveTmdbLoad.Loaded] or a [LiveTmdbLoad.Failed] message (too many requests, no network, or
 *  no result). A change of [key] re-runs the load and resets the attempt count, while a change
 *  to [load] alone does not cancel an in-flight fetch; the latest lambda is read via
 *  [rememberUpdatedState] instead. [retry] bumps the attempt count, which runs the load again. */
@Composable
internal fun <T : Any> rememberLiveTmdbLoad(key: Any, load: suspend () -> T?): LiveTmdbLoadState<T> {
    // Keyed on [key], so a new key starts again from attempt 0. The value only matters as a
    // produceState key: each bump restarts the load.
    var attempt by remember(key) { mutableIntStateOf(0) }
    // Keeps the newest lambda without making it a produceState key, so a fresh lambda on each
    // recomposition never restarts the fetch.
    val latestLoad by rememberUpdatedState(load)
    val result by produceState<LiveTmdbLoad<T>>(LiveTmdbLoad.Loading, key, attempt) {
        // produceState keeps its previous value across restarts, so without this reset a retry
        // would keep showing the old failure until the new fetch finishes.
        value = LiveTmdbLoad.Loading
        val loaded = try {
            latestLoad()
        } catch (e: CancellationException) {
            // Cancellation must propagate: without this rethrow, a key or attempt change (or
            // leaving composition) would land in the catch-all below and flip the state to the
            // "needs internet" message.
            throw e
        } catch (e: TmdbTooManyRequestsException) {
            value = LiveTmdbLoad.Failed(Res.string.movie_too_many_requests)
            // Returns early so the final assignment below doesn't overwrite the failure message.
            return@produceState
        } catch (e: Exception) {
            value = LiveTmdbLoad.Failed(Res.string.movie_needs_internet_to_load)
            return@produceState
        }
        // A null result means the fetch succeeded but found nothing, which is a distinct message
        // from a network failure.
        value = if (loaded != null) LiveTmdbLoad.Loaded(loaded) else LiveTmdbLoad.Failed(Res.string.movie_couldnt_find_on_tmdb)
    }
    // Retrying while a fetch is running cancels it and starts again from Loading.
    return LiveTmdbLoadState(result) { attempt += 1 }
}

/** The message the "loading…" / "couldn't load… / try again" states use.
 *  A [LiveTmdbLoad.Loaded] state renders nothing. */
@Composable
internal fun LiveTmdbLoadMessage(
    state: LiveTmdbLoadState<*>,
    textColor: Color,
    chipBackground: Color,
    modifier: Modifier = Modifier,
) {
    when (val load = state.load) {
        is LiveTmdbLoad.Loaded -> Unit
        LiveTmdbLoad.Loading -> Row(
            modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                stringResource(Res.string.movie_loading),
                color = textColor,
                style = MaterialTheme.typography.bodyLarge,
            )
            // Animated dots trailing the word while the fetch is in flight.
            WavingDots(style = MaterialTheme.typography.bodyLarge.copy(color = textColor))
        }
        is LiveTmdbLoad.Failed -> Column(
            modifier,
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                stringResource(load.message),
                color = textColor,
                style = MaterialTheme.typography.bodyLarge,
            )
            MovieChip(
                label = stringResource(Res.string.movie_try_again),
                onClick = state.retry,
                modifier = Modifier.height(movieChipHeight()),
                background = chipBackground,
                contentColor = textColor,
            )
        }
    }
}

// --- Loading shimmer ------------------------------------

private const val SHIMMER_WAVE_MILLIS = 1300

// Small stagger off each item's index so items sweep in a cascade rather than all skeletons
// wiping in lockstep.
private const val SHIMMER_DELAY_PER_ITEM = 0.08f

// Shape of the skeleton placeholder for one line of text.
private val SkeletonLineShape = RoundedCornerShape(4.dp)

/** The two tones the skeleton shimmers between — `base` is its resting fill (the background),
 *  `highlight` is the lighter band that sweeps through it each wave. It's tinted toward the
 *  text color, so the wave stays monotone in both light and dark themes. */
internal class ShimmerColors(val base: Color, val highlight: Color)

/**
 * The highlight is the background moved 14% of the way toward the text color.
 */
internal fun shimmerColorsOf(background: Color, textColor: Color): ShimmerColors = ShimmerColors(
    base = background,
    highlight = lerp(background, textColor, 0.14f),
)

/** `0→1` linear sweep driver for [shimmer], repeating forever. */
@Composable
internal fun rememberShimmerProgress(): State<Float> {
    val transition = rememberInfiniteTransition()
    return transition.animateFloat(
        initialValue = 0f, targetValue = 1f,
        animationSpec = infiniteRepeatable(animation = tween(durationMillis = SHIMMER_WAVE_MILLIS, easing = LinearEasing)),
    )
}

/** Paints [colors]`.base` with a diagonal [colors]`.highlight` band wiped through it along
 *  [progress]. Each [itemIndex] resolves a slightly different slice of `progress`, so items
 *  sharing one transition ripple instead of lighting up together. */
internal fun Modifier.shimmer(progress: State<Float>, colors: ShimmerColors, itemIndex: Int = 0): Modifier = drawBehind {
    // The band is as wide as the block's longer side.
    val bandWidth = size.width.coerceAtLeast(size.height)
    // E.g. index 3 gives 0.24, so global progress 0.1 becomes (0.1 - 0.24).mod(1) = 0.86. mod
    // stays non-negative where rem would not. From index 13 the delay exceeds one full wave and
    // wraps.
    val delay = itemIndex * SHIMMER_DELAY_PER_ITEM
    // Stagger the item's phase off `delay`, then wrap into [0, 1). The band enters past the left
    // edge and exits past the right one.
    val shimmerProgress = (progress.value - delay).mod(1f)
    // The band travels from fully off the left edge to fully off the right. E.g. width 300, height
    // 100 gives bandWidth 300. At 0 the center is -300 (band -450..-150); at 1 it is 600 (band
    // 450..750).
    val center = -bandWidth + shimmerProgress * (size.width + 2 * bandWidth)
    // The gradient ends at a third of the height, which tilts the band diagonally.
    drawRect(
        brush = Brush.linearGradient(
            colors = listOf(colors.base, colors.highlight, colors.base),
            start = Offset(center - bandWidth / 2, 0f),
            end = Offset(center + bandWidth / 2, size.height / 3f),
        ),
    )
}

/** One skeleton text line, [widthFraction] of the available width wide. */
@Composable
internal fun MovieSkeletonLine(
    widthFraction: Float,
    height: Dp,
    progress: State<Float>,
    colors: ShimmerColors,
    itemIndex: Int = 0,
) {
    // clip comes before shimmer, so the drawBehind paint is cut to the rounded line shape.
    Box(
        Modifier
            .fillMaxWidth(widthFraction)
            .height(height)
            .clip(SkeletonLineShape)
            .shimmer(progress, colors, itemIndex),
    )
}
