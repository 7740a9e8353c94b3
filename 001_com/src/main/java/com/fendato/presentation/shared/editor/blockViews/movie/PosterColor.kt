package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.graphics.Color
import coil3.compose.AsyncImagePainter
import com.fendato.domain.model.MovieDetails
import com.fendato.ui.theme.LocalAppIsDark
import kotlin.math.abs

/**
 * Holds only hue and saturation; no lightness or brightness is stored.
 */
data class PosterColor(val hue: Float, val saturation: Float)

/** Size of the pixel grid a poster is sampled at. */
private const val SAMPLE_WIDTH = 20
private const val SAMPLE_HEIGHT = 30

/** Number of hue buckets used to find a poster's dominant colour. */
private const val HUE_BUCKET_COUNT = 12
/**
 * 30 degrees per bucket: bucket 0 holds hues 0 to 30, bucket 11 holds 330 to 360.
 */
private const val HUE_BUCKET_DEGREES = 360f / HUE_BUCKET_COUNT

/** Below this average chroma per pixel a poster is treated as grayscale. */
private const val MIN_AVERAGE_CHROMA = 0.04f

/** A saturation cap for the loading stub. */
private const val MAX_STUB_SATURATION = 0.55f

/** Lightness used on dark and light themes, respectively. */
private const val DARK_STUB_LIGHTNESS = 0.30f
private const val LIGHT_STUB_LIGHTNESS = 0.86f

/**
 * Session cache of found poster colours, keyed by [posterColorKey].
 *
 * Entries are added once per key and never removed.
 */
private val foundPosterColors = mutableStateMapOf<String, PosterColor>()

/** The cache key for a poster: its local file path, else its URL. */
internal fun posterColorKeyOf(filePath: String?, url: String?): String? =
    filePath ?: url

/** The cache key for this movie's poster, or null when it has no image. */
internal val MovieDetails.posterColorKey: String?
    get() = posterColorKeyOf(posterFilePath, posterUrl)

/** The colour found for [key] this session, or null if [key] is unknown. */
internal fun savedPosterColor(key: String?): PosterColor? =
    key?.let(foundPosterColors::get)

/**
 * Records the dominant colour of [loadedImage] under [key].
 *
 * Does nothing when [key] is null or already cached, or when no pixels can be
 * sampled.
 */
internal fun savePosterColor(key: String?, loadedImage: AsyncImagePainter.State.Success) {
    // Checking the cache first means each poster is sampled once per session, however often it
    // loads.
    if (key == null || key in foundPosterColors) return
    val rgba = samplePosterPixels(loadedImage, SAMPLE_WIDTH, SAMPLE_HEIGHT) ?: return
    foundPosterColors[key] = findPosterColor(rgba)
}

/**
 * The loading-stub color for a poster whose dominant colour is [this].
 *
 * Saturation is capped at [MAX_STUB_SATURATION]; lightness is dark on dark
 * themes and light on light themes. A zero saturation gives a neutral grey.
 */
@Composable
internal fun PosterColor.stubColor(): Color {
    val isDark = LocalAppIsDark.current
    return Color.hsl(
        hue = hue,
        saturation = saturation.coerceAtMost(MAX_STUB_SATURATION),
        lightness = if (isDark) DARK_STUB_LIGHTNESS else LIGHT_STUB_LIGHTNESS,
    )
}

/**
 * Buckets the coloured pixels of a sampled poster into hue bins and returns
 * the chroma-weighted hue and saturation of the strongest bin. Posters whose
 * average chroma is below [MIN_AVERAGE_CHROMA] return a zero hue and
 * saturation.
 */
private fun findPosterColor(rgba: IntArray): PosterColor {
    val chroma = FloatArray(HUE_BUCKET_COUNT)
    val weightedHue = FloatArray(HUE_BUCKET_COUNT)
    val weightedSaturation = FloatArray(HUE_BUCKET_COUNT)
    var visibleChroma = 0f

    for (colorValue in rgba) {
        val color = Color(colorValue)
        val max = maxOf(color.red, color.green, color.blue)
        val min = minOf(color.red, color.green, color.blue)
        val pixelChroma = max - min
        // Greys carry no hue and would divide by zero in the saturation and hue below.
        if (pixelChroma <= 0f) continue

        val lightness = (max + min) / 2f
        // Chroma above zero keeps the divisor at least as large as chroma, so saturation stays
        // within 0 to 1.
        val saturation = pixelChroma / (1f - abs(2f * lightness - 1f))
        val hue = hueOf(color, max, pixelChroma)
        // The clamp keeps a hue that rounds to exactly 360 out of a thirteenth bucket.
        val bucket = (hue / HUE_BUCKET_DEGREES).toInt().coerceIn(0, HUE_BUCKET_COUNT - 1)

        chroma[bucket] += pixelChroma
        weightedHue[bucket] += hue * pixelChroma
        weightedSaturation[bucket] += saturation * pixelChroma
        visibleChroma += pixelChroma
    }

    // Averaged over every sampled pixel, greys included: with 600 pixels, total chroma must reach
    // 24.
    if (visibleChroma / rgba.size < MIN_AVERAGE_CHROMA) {
        return PosterColor(0f, 0f)
    }

    // Passing the threshold means some bucket has chroma above zero, so the divisions below are
    // safe. Ties go to the lowest hue.
    val dominantBucket = chroma.indices.maxBy(chroma::get)
    val bucketChroma = chroma[dominantBucket]
    // Pixels at hue 10 with chroma 0.2 and hue 20 with chroma 0.6 give a hue of (2 + 12) / 0.8 =
    // 17.5.
    return PosterColor(
        hue = weightedHue[dominantBucket] / bucketChroma,
        saturation = weightedSaturation[dominantBucket] / bucketChroma,
    )
}

/** The hue of a colour whose max channel and chroma are already computed. */
private fun hueOf(color: Color, max: Float, chroma: Float): Float {
    // max is one of the three channels, so a branch always matches. Ties between channels resolve
    // to red, then green.
    val sector = when (max) {
        // mod folds negatives into range: -0.5 becomes 5.5, which is 330 degrees.
        color.red -> ((color.green - color.blue) / chroma).mod(6f)
        color.green -> (color.blue - color.red) / chroma + 2f
        else -> (color.red - color.green) / chroma + 4f
    }
    return (60f * sector).mod(360f)
}
