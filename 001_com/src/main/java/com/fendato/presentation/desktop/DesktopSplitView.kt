package com.fendato.presentation.desktop

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import kotlinx.datetime.LocalDate
import kotlin.math.max

/** At most four things can be open side-by-side. */
private const val MAX_SPLIT_PANES = 4
private val MIN_SPLIT_PANE_WIDTH = 320.dp
private val ADD_PANE_DROP_ZONE_WIDTH = 72.dp
private val SPLIT_DIVIDER_WIDTH = 12.dp
private val SPLIT_PILL_TOP_GAP = 6.dp
internal val SPLIT_HEADER_HOVER_HEIGHT = 64.dp
private val SPLIT_HANDLE_LINE_WIDTH = 36.dp
private val SPLIT_HANDLE_LINE_HEIGHT = 4.dp
private val SPLIT_PILL_BUTTON_SIZE = 28.dp
private val SPLIT_PILL_ICON_SIZE = 16.dp
/**
 * Two buttons plus an 8dp gap, 64dp in all.
 */
private val SPLIT_PILL_WIDTH = SPLIT_PILL_BUTTON_SIZE * 2 + 8.dp
private val SPLIT_PILL_HEIGHT = 30.dp

/** Spring and timing values for the notch animation. */
private const val NOTCH_SPRING_DAMPING = 0.9f
private const val NOTCH_SPRING_STIFFNESS = 380f
private const val NOTCH_COLOR_MILLIS = 180
private const val NOTCH_BUTTONS_FADE_IN_MILLIS = 160
private const val NOTCH_BUTTONS_FADE_IN_DELAY_MILLIS = 90
private const val NOTCH_BUTTONS_FADE_OUT_MILLIS = 80

private val SPLIT_DROP_ZONE_GAP = 12.dp
private val SPLIT_DROP_ZONE_SHAPE = RoundedCornerShape(16.dp)

/** Prefix marking a saved split-layout record. */
private const val SAVED_SPLIT_PREFIX = "SPLIT:"
private const val SAVED_SPLIT_SEPARATOR = "|"
private const val SAVED_FRACTION_SEPARATOR = ","

/**
 * Decodes the saved layout record: `SPLIT:<focused>|<fraction,..>|<screen>|<screen>..` — a
 * focused-pane index, one width fraction per pane, then one encoded screen per pane. The
 * fractions are scaled to sum to 1. Null when the record is malformed, has an unexpected pane
 * count, or holds a non-positive fraction.
 */
fun decodeSavedSplitLayout(raw: String, today: LocalDate): SavedSplitLayout? {
    if (!raw.startsWith(SAVED_SPLIT_PREFIX)) return null
    val parts = raw.removePrefix(SAVED_SPLIT_PREFIX).split(SAVED_SPLIT_SEPARATOR)
    // The first two fields are the focused index and the fractions, and every field after them is
    // one pane.
    val panes = parts.drop(2).map { decodeDetailPane(it, today) }
    // A single pane or more than four is not a split layout.
    if (panes.size !in 2..MAX_SPLIT_PANES) return null
    val focused = parts[0].toIntOrNull()?.takeIf { it in panes.indices } ?: return null
    // The null return inside map exits the whole function on the first unparsable fraction.
    val widthFractions = parts[1].split(SAVED_FRACTION_SEPARATOR).map { it.toFloatOrNull() ?: return null }
    // One fraction per pane, all positive, or the record is malformed.
    if (widthFractions.size != panes.size || widthFractions.any { it <= 0f }) return null
    val fractionTotal = widthFractions.sum()
    // The positive-only check keeps the total above zero. For example, 1,3 becomes 0.25,0.75.
    return SavedSplitLayout(panes, focused, widthFractions.map { it / fractionTotal })
}

@Composable
fun rememberDesktopSplitState(): DesktopSplitState = remember { DesktopSplitState() }

private fun equalFractions(count: Int): List<Float> = List(count) { 1f / count }

private fun List<DetailPane>.replacing(index: Int, pane: DetailPane): List<DetailPane> =
    toMutableList().also { it[index] = pane }

/** Raises every fraction to at least [minimumFraction], then shrinks the ones above the
 *  minimum proportionally back to a total of 1. */
private fun fractionsRespectingMinimum(fractions: List<Float>, minimumFraction: Float): List<Float> {
    val raised = fractions.map { max(it, minimumFraction) }
    val overflow = raised.sum() - 1f
    if (overflow <= 0f) return raised
    val shrinkable = raised.sumOf { (it - minimumFraction).toDouble() }.toFloat()
    // Every pane already sits at the minimum and the total still exceeds 1, so the minimum cannot
    // be met for this count; split evenly instead.
    if (shrinkable <= 0f) return equalFractions(fractions.size)
    // Each fraction gives up overflow in proportion to its room above the minimum. With [0.1, 0.9]
    // and a minimum of 0.25: raised [0.25, 0.9], overflow 0.15, shrinkable 0.65, giving [0.25,
    // 0.75].
    return raised.map { it - (it - minimumFraction) / shrinkable * overflow }
}

/** True when two panes show the same screen: any two Daily panes, any two settings panes,
 *  or two equal panes. */
private fun DetailPane.isSameScreenAs(other: DetailPane): Boolean = when {
    this is DetailPane.Daily && other is DetailPane.Daily -> true
    this in settingsScreenPanes && other in settingsScreenPanes -> true
    else -> this == other
}

/** Panes that all belong to the settings screen. */
private val settingsScreenPanes = setOf(
    DetailPane.Settings, DetailPane.SelfHostSetup, DetailPane.FendatoCloud, DetailPane.About,
    DetailPane.ColorTheme, DetailPane.ImportNotes, DetailPane.OpenSourceLicenses,
    DetailPane.ThirdPartyServices,
)

/**
 * Keys match isSameScreenAs, so all Daily panes share one key and all settings panes share
 * another.
 */
private fun DetailPane.screenKey(): Any = when {
    this is DetailPane.Daily -> "daily"
    this in settingsScreenPanes -> "settings"
    else -> this
}
