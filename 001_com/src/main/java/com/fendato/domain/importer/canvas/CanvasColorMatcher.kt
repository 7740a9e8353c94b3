package com.fendato.domain.importer.canvas

import kotlin.math.abs
import kotlin.math.min

/**
 * Translates an Obsidian canvas node's `color` (`"1"`-`"6"` preset numbers, or raw `#RRGGBB`/
 * `#RGB` hex) into one of this app's named canvas colors by a small, self-contained
 * nearest-named-hue match.
 */
object CanvasColorMatcher {

    /** Returns a canvas color name for [obsidianColor], or `null` for an unrecognized/absent value. */
    fun colorNameFor(obsidianColor: String?): String? {
        val color = obsidianColor?.trim() ?: return null
        // Presets are looked up after trimming and before any hex parsing.
        colorNamesByObsidianPreset[color]?.let { return it }
        val hexMatch = hexColorPattern.matchEntire(color) ?: return null
        var hexDigits = hexMatch.groupValues[1]
        if (hexDigits.length == 3) {
            // Three-digit shorthand doubles each digit, so "f80" becomes "ff8800".
            hexDigits = hexDigits.map { "$it$it" }.joinToString("")
        }
        val red = hexDigits.substring(0, 2).toInt(16) / 255f
        val green = hexDigits.substring(2, 4).toInt(16) / 255f
        val blue = hexDigits.substring(4, 6).toInt(16) / 255f
        return nearestColorName(red, green, blue)
    }

    /** Nearest named hue on the color wheel. A color with saturation below
     * [LOWEST_COLORFUL_SATURATION] falls back to "grey" instead. */
    private fun nearestColorName(red: Float, green: Float, blue: Float): String {
        val maxChannel = maxOf(red, green, blue)
        val minChannel = minOf(red, green, blue)
        val delta = maxChannel - minChannel
        val lightness = (maxChannel + minChannel) / 2f
        // This is HSL saturation. A zero delta means equal channels and would divide by zero, so
        // it is taken as 0.
        val saturation = if (delta == 0f) 0f else delta / (1f - abs(2f * lightness - 1f))
        if (saturation < LOWEST_COLORFUL_SATURATION) return GREY_COLOR_NAME
        // When channels tie for max, red is checked before green and green before blue.
        val hue = when (maxChannel) {
            // mod(6f) keeps the hue non-negative. With blue above green, a ratio of -0.5 becomes
            // 5.5, which is 330°.
            red -> 60f * ((green - blue) / delta).mod(6f)
            green -> 60f * ((blue - red) / delta + 2f)
            else -> 60f * ((red - green) / delta + 4f)
        }
        // On equal distances, minBy keeps the earlier entry in the list.
        return colorNamesByHue.minBy { (candidateHue) -> hueDistance(hue, candidateHue) }.second
    }

    /** Shortest angular distance between two hues (degrees), accounting for wraparound at 360. */
    private fun hueDistance(firstHue: Float, secondHue: Float): Float {
        // For 350° against 0° the raw distance is 350, and min(350, 10) gives 10, so the hue lands
        // in red.
        val rawDistance = abs(firstHue - secondHue) % FULL_CIRCLE_DEGREES
        return min(rawDistance, FULL_CIRCLE_DEGREES - rawDistance)
    }

    /**
     * The leading '#' is optional, and only 3 or 6 hex digits match.
     */
    private val hexColorPattern = Regex("^#?([0-9a-fA-F]{3}|[0-9a-fA-F]{6})$")

    /** Obsidian's own built-in `"1"`-`"6"` canvas color presets, mapped directly rather than via hue. */
    private val colorNamesByObsidianPreset = mapOf(
        "1" to "red",
        "2" to "orange",
        "3" to "yellow",
        "4" to "green",
        "5" to "blue",
        "6" to "purple",
    )

    /** Reference hue (degrees) for each named color; a color takes the name of the nearest one,
     * wrapping around at 360. [GREY_COLOR_NAME] is a fallback target for desaturated colors
     * rather than a hue entry. */
    private val colorNamesByHue = listOf(
        0f to "red",
        33f to "orange",
        54f to "yellow",
        70f to "lime",
        122f to "green",
        207f to "blue",
        280f to "purple",
        335f to "pink",
    )

    private const val GREY_COLOR_NAME = "grey"

    /** Saturation is `[0f, 1f]`; below this, a color is treated as too desaturated to have a
     * meaningful hue and mapped to [GREY_COLOR_NAME] instead of the nearest arbitrary-hue bucket. */
    private const val LOWEST_COLORFUL_SATURATION = 0.15f

    private const val FULL_CIRCLE_DEGREES = 360f
}
