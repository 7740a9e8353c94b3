/*
 * Saves and restores a side-by-side layout of up to four detail panes, and draws those panes with
 * drag-to-resize dividers, hover handles and drop zones. A saved layout is a text record:
 * decodeSavedSplitLayout and decodeDetailPane turn it into panes and normalised width fractions,
 * and restoreSavedSplit drops panes whose note is gone before handing the rest to the split state.
 * DesktopSplitLayout reports the container's window bounds to DesktopSplitState on every layout
 * pass and then calls renderSplitPanes, which reads panes, fractions, focus and drag state back
 * from that same object. Divider drags, handle drags, close clicks and presses all write back into
 * DesktopSplitState, and the next recomposition reflects the result. The handle's look is driven
 * by one Boolean transition whose animated values are read only in draw and layer blocks.
 */
package com.fendato.presentation.desktop

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DragIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.presentation.desktop.window.keepTitleBarHiddenWhileHovered
import com.fendato.presentation.shared.components.FendatoBlur
import com.fendato.presentation.shared.components.FendatoShadowElevation
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.components.NoRippleIndicationNodeFactory
import com.fendato.presentation.shared.components.fendatoBlur
import com.fendato.presentation.shared.components.fendatoBorderColor
import com.fendato.presentation.shared.components.fendatoBorderWidth
import com.fendato.presentation.shared.components.fendatoShadowAmbientColor
import com.fendato.presentation.shared.components.fendatoShadowSpotColor
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.desktop_close_pane
import fendato.shared.generated.resources.desktop_close_this_screen
import fendato.shared.generated.resources.desktop_drag_to_swap_screens
import fendato.shared.generated.resources.x
import java.awt.Cursor
import kotlin.math.ceil
import kotlin.math.max
import kotlinx.datetime.LocalDate
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource


/** At most four things can be open side-by-side. */
private const val MAX_SPLIT_PANES = 4
/**
 * The minimum pane width and the add-pane zone width are turned into pixels in DesktopSplitLayout
 * and sent to the split state on every layout pass. The zone width also sizes the overlay's
 * trailing drop zone.
 */
private val MIN_SPLIT_PANE_WIDTH = 320.dp
private val ADD_PANE_DROP_ZONE_WIDTH = 72.dp
/**
 * Width of a divider's grab strip. Each pane pads half of this width on each inner side, so a
 * strip centred on a pane boundary covers only the gap and no pane content.
 */
private val SPLIT_DIVIDER_WIDTH = 12.dp
/**
 * Distance from the top of a pane down to its handle.
 */
private val SPLIT_PILL_TOP_GAP = 6.dp
/**
 * Height of the band at the top of each pane. A pointer move inside this band expands that pane's
 * handle.
 */
internal val SPLIT_HEADER_HOVER_HEIGHT = 64.dp
/**
 * At rest the handle is a 36 × 4 dp line.
 */
private val SPLIT_HANDLE_LINE_WIDTH = 36.dp
private val SPLIT_HANDLE_LINE_HEIGHT = 4.dp
/**
 * The pill holds two 28 dp buttons with the 8 dp spacing the button Row uses: 28 × 2 + 8 = 64 dp
 * wide.
 */
private val SPLIT_PILL_BUTTON_SIZE = 28.dp
private val SPLIT_PILL_ICON_SIZE = 16.dp
private val SPLIT_PILL_WIDTH = SPLIT_PILL_BUTTON_SIZE * 2 + 8.dp
private val SPLIT_PILL_HEIGHT = 30.dp

/** Spring and timing values for the notch animation. */
private const val NOTCH_SPRING_DAMPING = 0.9f
/**
 * The same spring drives both the width and the height of the handle, so the two grow together.
 */
private const val NOTCH_SPRING_STIFFNESS = 380f
/**
 * Length of the tween that fades the line out and back in.
 */
private const val NOTCH_COLOR_MILLIS = 180
/**
 * Buttons fade in over 160 ms after a 90 ms delay, so they are fully shown 250 ms after expansion
 * starts. Fading out takes 80 ms with no delay.
 */
private const val NOTCH_BUTTONS_FADE_IN_MILLIS = 160
private const val NOTCH_BUTTONS_FADE_IN_DELAY_MILLIS = 90
private const val NOTCH_BUTTONS_FADE_OUT_MILLIS = 80

/**
 * Spacing between drop zones. Half of it also pads the overlay's outer edge.
 */
private val SPLIT_DROP_ZONE_GAP = 12.dp
private val SPLIT_DROP_ZONE_SHAPE = RoundedCornerShape(16.dp)

/** Prefix marking a saved split-layout record. */
private const val SAVED_SPLIT_PREFIX = "SPLIT:"
/**
 * The record separator splits the record into fields. The fraction separator splits the second
 * field into one width per pane.
 */
private const val SAVED_SPLIT_SEPARATOR = "|"
private const val SAVED_FRACTION_SEPARATOR = ","

/**
 * Decodes the saved layout record: `SPLIT:<focused>|<fraction,..>|<screen>|<screen>..` — a
 * focused-pane index, one width fraction per pane, then one encoded screen per pane. The
 * fractions are scaled to sum to 1. Null when the record is malformed, has an unexpected pane
 * count, or holds a non-positive fraction.
 */
fun decodeSavedSplitLayout(raw: String, today: LocalDate): SavedSplitLayout? {
    // Anything without the prefix is not a split record and is rejected before any parsing.
    if (!raw.startsWith(SAVED_SPLIT_PREFIX)) return null
    val parts = raw.removePrefix(SAVED_SPLIT_PREFIX).split(SAVED_SPLIT_SEPARATOR)
    // The first two fields are the focused index and the fractions, so every later field is a
    // pane. decodeDetailPane never fails, so only the pane count is checked next. For example,
    // "SPLIT:1|2,1|note:a|note:b" gives two Note panes.
    val panes = parts.drop(2).map { decodeDetailPane(it, today) }
    // A record with one pane, or with more than four, is rejected.
    if (panes.size !in 2..MAX_SPLIT_PANES) return null
    // Because at least two panes means at least four fields, parts[0] and parts[1] exist here. The
    // focused index must name one of the decoded panes.
    val focused = parts[0].toIntOrNull()?.takeIf { it in panes.indices } ?: return null
    // The return inside the inline map lambda leaves the whole function. One unreadable fraction
    // therefore rejects the entire record.
    val widthFractions = parts[1].split(SAVED_FRACTION_SEPARATOR).map { it.toFloatOrNull() ?: return null }
    // One fraction per pane, all positive, or the record is malformed.
    if (widthFractions.size != panes.size || widthFractions.any { it <= 0f }) return null
    // All fractions are positive, so the total is above zero. For example, "2,1" sums to 3 and
    // becomes [0.667, 0.333].
    val fractionTotal = widthFractions.sum()
    return SavedSplitLayout(panes, focused, widthFractions.map { it / fractionTotal })
}

/** Puts back the split layout of the last session from [raw], without the panes whose note [isNoteGone]; a single pane stays as it opened. */
internal suspend fun restoreSavedSplit(splitState: DesktopSplitState, raw: String?, today: LocalDate, isNoteGone: suspend (String) -> Boolean) {
    // A null raw value or an undecodable record leaves the split state untouched.
    val saved = raw?.let { decodeSavedSplitLayout(it, today) } ?: return
    // isNoteGone is asked once for each Note pane, in order. filterNot is inline, so the suspend
    // call is allowed inside it.
    val kept = saved.panes.filterNot { it is DetailPane.Note && isNoteGone(it.noteId) }
    // If every pane is gone, nothing is restored. Otherwise the saved layout, narrowed to the kept
    // panes, goes to restoreSplit.
    if (kept.isNotEmpty()) splitState.restoreSplit(saved.keepingOnly(kept))
}

/** One pane as saved text: `note:<id>`, `daily:<date>`, or the name of a screen without arguments. */
internal fun encode(pane: DetailPane): String = when (pane) {
    is DetailPane.Note -> "note:${pane.noteId}"
    is DetailPane.Daily -> "daily:${pane.date}"
    else -> pane.toString()
}

/** Reverses [encode]; a Daily pane with an unreadable date opens [today], and unknown text the empty pane. */
internal fun decodeDetailPane(raw: String, today: LocalDate): DetailPane = when {
    // The note id is everything after the prefix, even if that is empty.
    raw.startsWith("note:") -> DetailPane.Note(raw.removePrefix("note:"))
    // A date that fails LocalDate.parse does not reject the pane; the pane opens on today instead.
    raw.startsWith("daily:") -> DetailPane.Daily(runCatching { LocalDate.parse(raw.removePrefix("daily:")) }.getOrDefault(today))
    else -> argumentFreePanes.firstOrNull { it.toString() == raw } ?: DetailPane.Empty
}

/**
 * Panes that encode saves by toString alone. Decoding matches that text against this list, so any
 * pane missing from it comes back as Empty.
 */
private val argumentFreePanes = listOf(
    DetailPane.Empty, DetailPane.Settings, DetailPane.SelfHostSetup, DetailPane.About, DetailPane.Properties,
    DetailPane.Reminders, DetailPane.Bookmarks, DetailPane.Images, DetailPane.Documents, DetailPane.People,
    DetailPane.Calendar, DetailPane.Trash, DetailPane.FendatoCloud, DetailPane.ThirdPartyServices,
    DetailPane.OpenSourceLicenses, DetailPane.ImportNotes, DetailPane.ColorTheme,
)

/**
 * Keyed on nothing, so one state object lives for as long as this call stays at its place in the
 * composition.
 */
@Composable
fun rememberDesktopSplitState(): DesktopSplitState = remember { DesktopSplitState() }

/**
 * Equal shares: a count of 3 gives three entries of 1/3 each, and a count of 0 gives an empty
 * list.
 */
internal fun equalFractions(count: Int): List<Float> = List(count) { 1f / count }

/**
 * Returns a changed copy and leaves the receiver unchanged. An index outside the list throws from
 * the MutableList set call.
 */
internal fun List<DetailPane>.replacing(index: Int, pane: DetailPane): List<DetailPane> =
    toMutableList().also { it[index] = pane }

/** Raises every fraction to at least [minimumFraction], then shrinks the ones above the
 *  minimum proportionally back to a total of 1. */
internal fun List<Float>.fractionsRespectingMinimum(minimumFraction: Float): List<Float> {
    // Example with minimum 0.2: [0.9, 0.05, 0.05] is raised to [0.9, 0.2, 0.2], which sums to 1.3
    // and overflows by 0.3.
    val raised = map { max(it, minimumFraction) }
    val overflow = raised.sum() - 1f
    if (overflow <= 0f) return raised
    // Slack above the minimum, summed in Double. In the example only 0.9 has slack, 0.7 of it, so
    // it loses 0.7 / 0.7 × 0.3 and the result is [0.6, 0.2, 0.2].
    val shrinkable = raised.sumOf { (it - minimumFraction).toDouble() }.toFloat()
    // No slack with overflow still left means the minimum times the count exceeds 1. No fractions
    // can meet that, so equal shares are used.
    if (shrinkable <= 0f) return equalFractions(size)
    return raised.map { it - (it - minimumFraction) / shrinkable * overflow }
}

/** True when two panes show the same screen: any two Daily panes, any two settings panes,
 *  or two equal panes. */
internal fun DetailPane.isSameScreenAs(other: DetailPane): Boolean = when {
    // Two Daily panes count as the same screen whatever their dates.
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

/** Back from a settings page: the About pages go back to About, the other settings pages to Settings. */
internal fun goBackFromSettingsSubPage(splitState: DesktopSplitState) {
    // The two licence and service pages must be matched before the broader settings test, because
    // they are settings panes too. Settings itself is matched before that test so it does not go
    // back to itself. About, as a settings pane, goes back to Settings.
    val parent = when (val pane = splitState.focusedPane) {
        DetailPane.OpenSourceLicenses, DetailPane.ThirdPartyServices -> DetailPane.About
        DetailPane.Settings -> return
        in settingsScreenPanes -> DetailPane.Settings
        else -> return
    }
    // Only the focused pane is replaced; other panes are left as they are.
    splitState.setFocusedPane(parent)
}

/** Opens [pane] where it is dropped on the split view, focused; false when [cursorInWindow] is off the split view. */
internal fun dropOnSplit(splitState: DesktopSplitState, pane: DetailPane, cursorInWindow: Offset): Boolean {
    // A null target means the cursor is outside every drop zone, and nothing is changed.
    val target = splitState.dropTargetAt(cursorInWindow) ?: return false
    splitState.dropPane(pane, target)
    // The focus index is found by equality after the drop. If an equal pane was already open,
    // focus goes to the first equal pane.
    splitState.focus(splitState.panes.indexOf(pane))
    return true
}

/**
 * Used as the composition key for each pane. Every Daily pane shares "daily" and every settings
 * pane shares "settings", so changing the date or the settings page keeps that slot's remembered
 * state, such as the header-hover flag.
 */
private fun DetailPane.screenKey(): Any = when {
    this is DetailPane.Daily -> "daily"
    this in settingsScreenPanes -> "settings"
    else -> this
}



/**
 * Fills its space with the split panes, reporting its window bounds to the split state on each
 * layout and delegating drawing to renderSplitPanes.
 */
@Composable
fun DesktopSplitLayout(
    splitState: DesktopSplitState,
    hazeState: HazeState,
    dropTarget: SplitDropTarget?,
    onDividerDragEnd: () -> Unit,
    paneContent: @Composable (DetailPane?) -> Unit,
) {
    // Sizes are turned into pixels here because the layout callback has no density of its own.
    val density = LocalDensity.current
    val minimumPaneWidthPx = with(density) { MIN_SPLIT_PANE_WIDTH.toPx() }
    val addPaneDropZoneWidthPx = with(density) { ADD_PANE_DROP_ZONE_WIDTH.toPx() }
    // Remembered so the onGloballyPositioned callback stays the same instance across
    // recompositions. It is rebuilt only when the state or a pixel size changes, for example after
    // a density change.
    val handleContainerPositioned = remember(splitState, minimumPaneWidthPx, addPaneDropZoneWidthPx) {
        { coordinates: LayoutCoordinates ->
            updatePaneWidths(
                splitState = splitState,
                minimumPaneWidthPx = minimumPaneWidthPx,
                addPaneDropZoneWidthPx = addPaneDropZoneWidthPx,
                coordinates = coordinates,
            )
        }
    }

    // BoxWithConstraints supplies the maxWidth that renderSplitPanes multiplies by cumulative
    // fractions to place dividers.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned(handleContainerPositioned),
    ) {
        // Panes, dividers and the overlay are all drawn inside this box. Dividers and the overlay
        // come after the Row, so they draw above the panes.
        renderSplitPanes(
            splitState = splitState,
            onDividerDragEnd = onDividerDragEnd,
            dropTarget = dropTarget,
            paneContent = paneContent,
            hazeState = hazeState,
            scope = this,
        )
    }
}

/**
 * Skips layouts with zero or negative width, such as before the first measure.
 */
private fun updatePaneWidths(
    splitState: DesktopSplitState,
    minimumPaneWidthPx: Float,
    addPaneDropZoneWidthPx: Float,
    coordinates: LayoutCoordinates,
) {
    val width = coordinates.size.width.toFloat()
    if (width <= 0f) return
    // Room for the add-pane zone is reserved only while fewer than four panes are open, so another
    // pane can still be added.
    val dropWidth = if (splitState.panes.size < MAX_SPLIT_PANES) addPaneDropZoneWidthPx else 0f
    onContentLayout(splitState, minimumPaneWidthPx, dropWidth, coordinates)
}

/**
 * A full-height, 12 dp wide strip centred on one pane boundary. Horizontal drags on it report
 * pixel deltas through onDrag.
 */
@Composable
private fun SplitDivider(
    centerOffset: Dp,
    onDrag: (Float) -> Unit,
    onDragEnd: () -> Unit,
) {
    // The gesture coroutine is keyed on Unit and is not restarted on recomposition. Reading onDrag
    // through this State makes drags call the newest lambda.
    val currentOnDrag = rememberUpdatedState(onDrag)
    // Shifting left by half the strip width centres the 12 dp strip on centerOffset.
    val dividerModifier = Modifier
        .offset(x = centerOffset - (SPLIT_DIVIDER_WIDTH / 2), y = 0.dp)
        .width(SPLIT_DIVIDER_WIDTH)
        .fillMaxHeight()
        .pointerHoverIcon(PointerIcon(Cursor(Cursor.E_RESIZE_CURSOR)))
        .pointerInput(Unit) {
            // Each change is consumed so enclosing handlers do not also act on this drag.
            // dragAmount is in pixels.
            detectHorizontalDragGestures(
                onHorizontalDrag = { change, dragAmount ->
                    change.consume()
                    currentOnDrag.value(dragAmount)
                },
                onDragEnd = onDragEnd,
            )
        }

    // The grab strip is invisible; only the inner line is drawn.
    Box(dividerModifier, contentAlignment = Alignment.Center) {
        // The visible line is 1dp, inset 12dp at both ends, inside the wider 12dp grab area.
        Box(
            modifier = Modifier
                .width(1.dp)
                .fillMaxHeight()
                .padding(vertical = 12.dp)
                .background(MaterialTheme.colorScheme.outline.copy(alpha = 0.2f)),
        )
    }
}



/**
 * Draws one drop zone per pane, weighted by the pane fractions, plus an optional add-pane zone at
 * the right edge. The zone equal to hoveredTarget is highlighted.
 */
@Composable
private fun SplitDropOverlay(
    hoveredTarget: SplitDropTarget?,
    paneFractions: List<Float>,
    isSplit: Boolean,
    showsAddPaneZone: Boolean,
) {
    // Half the gap around the outside plus the full gap between zones keeps each zone 6 dp from
    // the edges and 12 dp from its neighbours.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(SPLIT_DROP_ZONE_GAP / 2),
    ) {
        // The zones share the width by weight, with a 12 dp gap between neighbours.
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.spacedBy(SPLIT_DROP_ZONE_GAP),
            verticalAlignment = Alignment.Top,
        ) {
            // The fractions are used directly as weights, so the zones follow the panes' relative
            // widths.
            paneFractions.forEachIndexed { index, fraction ->
                // In split mode a drop replaces the pane; otherwise it inserts a new one at that position.
                val zoneTarget = if (isSplit) {
                    SplitDropTarget.ReplacePane(index)
                } else {
                    SplitDropTarget.InsertPane(index)
                }

                // A zone is highlighted when the target it stands for equals hoveredTarget.
                SplitDropZone(
                    isHovered = zoneTarget == hoveredTarget,
                    modifier = Modifier
                        .weight(fraction)
                        .fillMaxHeight(),
                )
            }
        }

        // The add zone stands for inserting after the last pane, at index paneFractions.size.
        if (showsAddPaneZone) {
            // The outer padding already insets by half the gap, so 72 - 12/2 = 66 dp puts this
            // zone's left edge 72 dp from the overlay's right edge.
            SplitDropZone(
                isHovered = hoveredTarget == SplitDropTarget.InsertPane(paneFractions.size),
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .width(ADD_PANE_DROP_ZONE_WIDTH - SPLIT_DROP_ZONE_GAP / 2)
                    .fillMaxHeight(),
            )
        }
    }
}

/**
 * One rounded drop zone. When hovered, its fill, border width and border alpha all increase.
 */
@Composable
private fun SplitDropZone(
    isHovered: Boolean,
    modifier: Modifier = Modifier,
) {
    // The border grows from 1 dp to 1.5 dp while hovered.
    val borderWidth: Dp = if (isHovered) 1.5.dp else 1.dp

    // Clipping to the same shape as the border keeps the fill inside the rounded outline.
    Box(
        modifier = modifier
            .clip(SPLIT_DROP_ZONE_SHAPE)
            .background(
                MaterialTheme.colorScheme.primary.copy(alpha = if (isHovered) 0.12f else 0.03f),
            )
            .border(
                width = borderWidth,
                color = MaterialTheme.colorScheme.primary.copy(alpha = if (isHovered) 0.6f else 0.15f),
                shape = SPLIT_DROP_ZONE_SHAPE,
            ),
    )
}



/**
 * The handle drawn between two panes. At rest it is a thin line; when
 * [isExpanded] it animates (via [updateTransition]) into a blurred pill
 * holding a drag grip and a close button, while the line fades out.
 */
@Composable
private fun SplitPaneHandle(
    isExpanded: Boolean,
    isFocused: Boolean,
    paneIndex: Int,
    splitState: DesktopSplitState,
    hazeState: HazeState,
    modifier: Modifier = Modifier,
) {
    // The line takes the accent color only while it belongs to the focused pane.
    val lineColor = if (isFocused) {
        // Accent colour for the focused pane's line.
        MaterialTheme.colorScheme.primary.copy(alpha = 0.60f)
    } else {
        // Muted line colour for every other pane.
        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.25f)
    }
    // The pill's outline uses the shared border color regardless of which pane is focused.
    val pillBorderColor = fendatoBorderColor
    // The icons also turn to the accent colour only on the focused pane.
    val iconTint = if (isFocused) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.50f)
    }

    // Every animated value below follows this single Boolean transition, so they start together
    // whenever isExpanded flips.
    val transition = updateTransition(isExpanded, label = "split_pane_handle")
    // Width and height grow from the line's size to the notch's size.
    val handleWidth = transition.animateDp(
        transitionSpec = { splitPaneWidthSpec(this) },
        label = "split_handle_width",
    ) { expanded -> if (expanded) SPLIT_PILL_WIDTH else SPLIT_HANDLE_LINE_WIDTH }
    // Height grows from the 4 dp line to the 30 dp pill, on the same spring as the width.
    val handleHeight = transition.animateDp(
        transitionSpec = { splitPaneHeightSpec(this) },
        label = "split_handle_height",
    ) { expanded -> if (expanded) SPLIT_PILL_HEIGHT else SPLIT_HANDLE_LINE_HEIGHT }
    // The line fades out while the notch's buttons fade in.
    val lineAlpha = transition.animateFloat(
        transitionSpec = { splitPaneLineAlphaSpec(this) },
        label = "split_handle_line_alpha",
    ) { expanded -> if (expanded) 0f else 1f }
    // Uses a different spec from the line, so the buttons appear after the pill has partly grown.
    val buttonsAlpha = transition.animateFloat(
        transitionSpec = { splitPaneButtonsAlphaSpec(this) },
        label = "split_handle_buttons_alpha",
    ) { expanded -> if (expanded) 1f else 0f }
    // Read here in the composable scope, because the draw lambda below cannot read composition
    // locals.
    val pillBorderWidth = fendatoBorderWidth

    // The box always keeps the notch's full size, so surrounding layout never shifts while the
    // handle animates. Only drawing changes.
    Box(
        modifier = modifier
            .keepTitleBarHiddenWhileHovered()
            .size(width = SPLIT_PILL_WIDTH, height = SPLIT_PILL_HEIGHT),
        contentAlignment = Alignment.Center,
    ) {
        // Draw order, from outside in: the border is drawn after the layer, unclipped. The layer
        // clips to a NotchShape built from the animated size and casts a shadow. The blur and the
        // resting line are drawn inside that clipped layer.
        Box(
            modifier = Modifier
                .matchParentSize()
                .drawWithContent {
                    // Animated values are read inside draw and layer blocks, so each animation
                    // frame only redraws and does not recompose.
                    splitPaneHandlePillDraw(pillBorderWidth, pillBorderColor, handleWidth, handleHeight, buttonsAlpha)
                }
                .graphicsLayer { splitPaneHandleLayer(handleWidth, handleHeight, buttonsAlpha) }
                .fendatoBlur(hazeState, FendatoBlur.regular)
                .drawBehind { splitPaneLineDraw(lineColor, handleWidth, handleHeight, lineAlpha) },
        )
        // Button alpha is set on a graphics layer, so fading needs no recomposition.
        Row(
            modifier = Modifier.graphicsLayer { splitPaneButtonsLayer(buttonsAlpha) },
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both buttons are enabled only while expanded, so the faded-out buttons do not react
            // to input.
            SplitPillDragHandle(iconTint, isExpanded, paneIndex, splitState)
            SplitPillCloseButton(iconTint, isExpanded, splitState, paneIndex)
        }
    }
}

/**
 * The drag grip in a handle. It reports drag start and moves to the split state in window
 * coordinates.
 */
@Composable
private fun SplitPillDragHandle(
    tint: Color,
    isEnabled: Boolean,
    paneIndex: Int,
    splitState: DesktopSplitState
) {
    // Button and icon sizes match those of the close button, keeping the two pill halves even.
    val handleSize = SPLIT_PILL_BUTTON_SIZE
    val iconSize = SPLIT_PILL_ICON_SIZE
    // Drag positions are local to the handle; this origin maps them into window coordinates.
    val handleOriginInWindow = remember { mutableStateOf(Offset.Zero) }
    // The window position is updated on every layout, so drags map correctly even after the pane
    // moves.
    Box(
        modifier = Modifier
            .size(handleSize)
            .onGloballyPositioned { coordinates ->
                handleOriginInWindow.value = coordinates.positionInWindow()
            }
            .pointerHoverIcon(PointerIcon(Cursor(Cursor.MOVE_CURSOR)))
            .pointerInput(isEnabled, paneIndex) {
                // The detector restarts when isEnabled or paneIndex changes. A collapsed handle
                // therefore stops listening, and a pane that moved reports its new index.
                if (isEnabled) {
                    // Local pointer offsets plus the handle's window origin give the window
                    // positions the split state works in. The end and cancel callbacks go straight
                    // to the split state.
                    detectDragGestures(
                        onDragStart = { offset ->
                            splitState.startPaneDrag(
                                paneIndex,
                                handleOriginInWindow.value + offset
                            )
                        },
                        onDragEnd = splitState::finishPaneDrag,
                        onDragCancel = splitState::cancelPaneDrag,
                        onDrag = { change, _ ->
                            change.consume()
                            splitState.movePaneDrag(handleOriginInWindow.value + change.position)
                        }
                    )
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // Only the icon is drawn; the Box around it is the drag target.
        Icon(
            imageVector = Icons.Default.DragIndicator,
            contentDescription = stringResource(Res.string.desktop_drag_to_swap_screens),
            modifier = Modifier.size(iconSize),
            tint = tint
        )
    }
}



// Icon button inside the split pill; clicks show no ripple.
@Composable
private fun SplitPillButton(
  icon: Painter,
  contentDescription: String,
  tint: Color,
  isEnabled: Boolean,
  onClick: () -> Unit,
) {
  // The whole 28 dp box is the click target, not just the 16 dp icon. The indication factory gives
  // no ripple.
  Box(
    modifier =
      Modifier.size(SPLIT_PILL_BUTTON_SIZE).clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = NoRippleIndicationNodeFactory,
        enabled = isEnabled,
        onClick = onClick,
      ),
    contentAlignment = Alignment.Center,
  ) {
    // The icon is drawn at 16 dp inside the 28 dp target.
    Icon(
      painter = icon,
      contentDescription = contentDescription,
      modifier = Modifier.size(SPLIT_PILL_ICON_SIZE),
      tint = tint,
    )
  }
}

/**
 * Plain read and write helpers over a State handle. A read inside a draw or layer block subscribes
 * only that phase to changes.
 */
internal fun isPointerInHeader(isPointerInHeader: MutableState<Boolean>): Boolean = isPointerInHeader.value

internal fun setPointerInHeader(isPointerInHeader: MutableState<Boolean>, value: Boolean) {
  isPointerInHeader.value = value
}

internal fun paneDragTargetIndex(paneDragTargetIndex: State<Int?>): Int? = paneDragTargetIndex.value

internal fun currentOnDrag(currentOnDrag: State<(Float) -> Unit>): (Float) -> Unit = currentOnDrag.value

/**
 * Used by the draw and layer functions below to read the animated handle size and alphas.
 */
internal fun splitPaneHandleWidth(handleWidth: State<Dp>): Dp = handleWidth.value

internal fun splitPaneHandleHeight(handleHeight: State<Dp>): Dp = handleHeight.value

internal fun splitPaneLineAlpha(lineAlpha: State<Float>): Float = lineAlpha.value

internal fun splitPaneButtonsAlpha(buttonsAlpha: State<Float>): Float = buttonsAlpha.value

internal fun handleOriginInWindow(handleOriginInWindow: MutableState<Offset>): Offset = handleOriginInWindow.value

internal fun setHandleOriginInWindow(handleOriginInWindow: MutableState<Offset>, offset: Offset) {
  handleOriginInWindow.value = offset
}

/**
 * boundsInWindow puts the container in window coordinates. That is the space of the cursor given
 * to dropTargetAt in dropOnSplit and of the positions sent by SplitPillDragHandle.
 */
internal fun onContentLayout(
  splitState: DesktopSplitState,
  minimumPaneWidthPx: Float,
  addPaneDropZoneWidthPx: Float,
  coordinates: LayoutCoordinates,
) {
  splitState.updateContentLayout(coordinates.boundsInWindow(), minimumPaneWidthPx, addPaneDropZoneWidthPx)
}

/**
 * Any press inside a pane focuses it, before the pane's own content handles the press.
 */
internal fun onPaneFocus(
  splitState: DesktopSplitState,
  paneIndex: Int,
  scope: AwaitPointerEventScope,
  event: PointerEvent,
) {
  splitState.focus(paneIndex)
}

/**
 * deltaPx is the horizontal pixel movement of one drag step on divider dividerIndex.
 */
internal fun onDividerResize(splitState: DesktopSplitState, dividerIndex: Int, deltaPx: Float) {
  splitState.resizeDivider(dividerIndex, deltaPx)
}



// Lays out the detail panes in a row, places the draggable dividers between them
// and draws the drop overlay while a drag is in progress.
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun renderSplitPanes(
    splitState: DesktopSplitState,
    onDividerDragEnd: () -> Unit,
    dropTarget: SplitDropTarget?,
    paneContent: @Composable (DetailPane?) -> Unit,
    hazeState: HazeState,
    scope: BoxWithConstraintsScope,
) {
    // Entering the BoxWithConstraints scope gives access to maxWidth for placing the dividers.
    with(scope) {
        // Read once per composition and shared by the pane weights, the divider positions and the
        // overlay.
        val fractions = splitState.visibleWidthFractions
        val halfDividerWidth = SPLIT_DIVIDER_WIDTH / 2
        val panes = splitState.panes

        // With no panes open, paneContent is called once with null.
        Row(modifier = Modifier.fillMaxSize()) {
            if (panes.isEmpty()) {
                paneContent(null)
            }
            panes.forEachIndexed { index, pane ->
                key(pane.screenKey()) {
                    // Remembered under the pane's screen key, so the flag follows the screen
                    // rather than the position.
                    var isPointerInHeader by remember { mutableStateOf(false) }
                    // With three panes, the first pads 6 dp at the end, the middle pads 6 dp on
                    // both sides and the last pads 6 dp at the start. Every content gap is
                    // therefore 12 dp, the divider strip's width.
                    val paneSpacing = Modifier.padding(
                        start = if (index > 0) halfDividerWidth else 0.dp,
                        end = if (index < panes.lastIndex) halfDividerWidth else 0.dp,
                    )
                    // If fractions is shorter than the pane list, the missing entries fall back to
                    // an equal share.
                    Box(
                        modifier = Modifier
                            .weight(fractions.getOrElse(index) { 1f / panes.size })
                            .fillMaxHeight()
                            .then(paneSpacing)
                            .onPointerEvent(PointerEventType.Press, PointerEventPass.Initial) { event ->
                                onPaneFocus(splitState, index, this, event)
                            }
                            // Tracks whether the pointer is over this pane's header.
                            .pointerInput(Unit) {
                                // The loop runs until the modifier leaves the composition. The
                                // Initial pass sees events before the pane's children do.
                                awaitPointerEventScope {
                                    while (true) {
                                        // Each event updates the hover flag from its type. Any
                                        // change in it that is already consumed then clears the
                                        // flag.
                                        val event = awaitPointerEvent(pass = PointerEventPass.Initial)
                                        when (event.type) {
                                            PointerEventType.Move -> {
                                                val primaryChange = event.changes.firstOrNull()
                                                if (primaryChange != null) {
                                                    // This follows only the first change and is true
                                                    // while its y lies within the header band at the top.
                                                    isPointerInHeader =
                                                        primaryChange.position.y in 0f..SPLIT_HEADER_HOVER_HEIGHT.toPx()
                                                }
                                            }

                                            // A press anywhere in the pane counts as header hover,
                                            // not only a press in the band. Release and Exit clear
                                            // the flag.
                                            PointerEventType.Press -> isPointerInHeader = true
                                            PointerEventType.Release,
                                            PointerEventType.Exit,
                                            -> isPointerInHeader = false
                                            else -> Unit
                                        }
                                        // A change that was already consumed, for example by
                                        // another handler, collapses the handle.
                                        event.changes.forEach { change ->
                                            if (change.isConsumed) {
                                                isPointerInHeader = false
                                            }
                                        }
                                    }
                                }
                            },
                    ) {
                        // The pane content is a haze source, which the handle's fendatoBlur uses
                        // as the backdrop it blurs.
                        Box(modifier = Modifier.fillMaxSize().hazeSource(hazeState)) {
                            paneContent(pane)
                        }
                        // Handles appear only in split mode, so a single pane shows no handle.
                        if (splitState.isSplit) {
                            // The handle stays expanded while its own pane is being dragged, even
                            // after the pointer leaves the header.
                            val isHighlighted = isPointerInHeader ||
                                splitState.draggedPaneIndex == index
                            SplitPaneHandle(
                                isExpanded = isHighlighted,
                                isFocused = index == splitState.focusedIndex,
                                paneIndex = index,
                                splitState = splitState,
                                hazeState = hazeState,
                                modifier = Modifier
                                    .align(Alignment.TopCenter)
                                    .padding(top = SPLIT_PILL_TOP_GAP),
                            )
                        }
                    }
                }
            }
        }

        // Dividers sit at the running sums of the fractions. For example, [0.25, 0.5, 0.25] across
        // 1200 dp puts dividers at 300 and 900 dp, giving n − 1 dividers for n panes.
        if (splitState.isSplit) {
            var borderOffset = 0f
            for (index in 0 until panes.lastIndex) {
                borderOffset += fractions.getOrElse(index) { 0f }
                val dragOffset = maxWidth * borderOffset
                SplitDivider(
                    centerOffset = dragOffset,
                    onDrag = { deltaPx -> onDividerResize(splitState, index, deltaPx) },
                    onDragEnd = onDividerDragEnd,
                )
            }
        }

        // derivedStateOf makes this read change only when the target index changes.
        val paneDragTargetIndex by remember {
            derivedStateOf { splitState.paneDragTargetIndex }
        }
        // While a pane is dragged, preview replacing the pane under the pointer.
        val paneDragPreviewTarget = paneDragTargetIndex?.let { targetIdx ->
            SplitDropTarget.ReplacePane(targetIdx)
        }

        // show overlay while system drag OR pane drag is in progress
        if (dropTarget != null || splitState.draggedPaneIndex != null) {
            // A system drop target takes priority over the preview of a pane drag.
            val effectiveTarget = dropTarget ?: paneDragPreviewTarget
            // When the view is not split, two half-width zones are shown. Those become
            // InsertPane(0) and InsertPane(1), meaning open to the left or to the right.
            val overlayFractions = if (splitState.isSplit) fractions else listOf(0.5f, 0.5f)
            // Adding a new pane needs an existing split with room left and no pane being dragged.
            val isAddNewAllowed = splitState.isSplit && panes.size < MAX_SPLIT_PANES && splitState.draggedPaneIndex == null
            // The overlay draws last, above both the panes and the dividers.
            SplitDropOverlay(
                hoveredTarget = effectiveTarget,
                paneFractions = overlayFractions,
                isSplit = splitState.isSplit,
                showsAddPaneZone = isAddNewAllowed,
            )
        }
    }
}



/**
 * The segment is not used: expanding and collapsing use the same spring.
 */
@Composable
private fun splitPaneWidthSpec(
    segment: Transition.Segment<Boolean>,
): FiniteAnimationSpec<Dp> {
    return spring(dampingRatio = NOTCH_SPRING_DAMPING, stiffness = NOTCH_SPRING_STIFFNESS)
}

/**
 * Matches the width spec, so the pill keeps its proportions while it grows.
 */
@Composable
private fun splitPaneHeightSpec(
    segment: Transition.Segment<Boolean>,
): FiniteAnimationSpec<Dp> {
    return spring(dampingRatio = NOTCH_SPRING_DAMPING, stiffness = NOTCH_SPRING_STIFFNESS)
}

/**
 * A 180 ms tween with no delay, in both directions.
 */
@Composable
private fun splitPaneLineAlphaSpec(
    segment: Transition.Segment<Boolean>,
): FiniteAnimationSpec<Float> {
    return tween(durationMillis = NOTCH_COLOR_MILLIS, delayMillis = 0)
}

/**
 * Fading in is delayed and slower than fading out, so the buttons appear after the pill has
 * widened and vanish before it shrinks.
 */
@Composable
private fun splitPaneButtonsAlphaSpec(
    segment: Transition.Segment<Boolean>,
): FiniteAnimationSpec<Float> {
    // targetState is true when the handle is expanding.
    return if (segment.targetState == true) {
        tween(durationMillis = NOTCH_BUTTONS_FADE_IN_MILLIS, delayMillis = NOTCH_BUTTONS_FADE_IN_DELAY_MILLIS)
    } else {
        tween(durationMillis = NOTCH_BUTTONS_FADE_OUT_MILLIS, delayMillis = 0)
    }
}

/**
 * Draws the layered content first, then the pill's border on top of it. The border's alpha follows
 * the buttons' alpha, so the resting line has no border.
 */
private fun ContentDrawScope.splitPaneHandlePillDraw(
    pillBorderWidth: androidx.compose.ui.unit.Dp,
    pillBorderColor: Color,
    handleWidth: State<Dp>,
    handleHeight: State<Dp>,
    buttonsAlpha: State<Float>,
) {
    drawContent()
    val handleWidthPx = splitPaneHandleWidth(handleWidth).toPx()
    val handleHeightPx = splitPaneHandleHeight(handleHeight).toPx()
    val size = Size(handleWidthPx, handleHeightPx)
    // Centred horizontally and pinned to the top, so the pill grows downward and outward from the
    // top centre.
    val topLeft = Offset((this.size.width - size.width) / 2, 0f)
    // The stroke is rounded up to whole pixels. For example, 1 dp at density 1.5 is 1.5 px, which
    // becomes 2 px with a half-stroke of 1 px.
    val strokeWidth = pillBorderWidth.toPx().let { ceil(it) }
    val halfStroke = strokeWidth / 2f
    val borderColor = pillBorderColor.copy(alpha = pillBorderColor.alpha * splitPaneButtonsAlpha(buttonsAlpha))
    // Inset by half the stroke so the border stays inside the pill bounds.
    val insetTopLeft = topLeft + Offset(halfStroke, halfStroke)
    // For a 96 × 45 px pill and a 2 px stroke, the inset rect is 94 × 43 px with a corner radius
    // of 21.5, giving fully round ends.
    val insetSize = Size(size.width - strokeWidth, size.height - strokeWidth)
    val insetCorner = (size.height - strokeWidth) / 2f
    drawRoundRect(
        color = borderColor,
        topLeft = insetTopLeft,
        size = insetSize,
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(insetCorner, insetCorner),
        style = Stroke(width = strokeWidth),
    )
}

/**
 * Clips the layer to the animated size. Shadow elevation scales with the buttons' alpha, so the
 * resting line casts no shadow.
 */
private fun GraphicsLayerScope.splitPaneHandleLayer(
    handleWidth: State<Dp>,
    handleHeight: State<Dp>,
    buttonsAlpha: State<Float>,
) {
    shape = NotchShape(
        widthPx = splitPaneHandleWidth(handleWidth).toPx(),
        heightPx = splitPaneHandleHeight(handleHeight).toPx(),
    )
    clip = true
    val elevation = FendatoShadowElevation.Standard.toPx() * splitPaneButtonsAlpha(buttonsAlpha)
    this.shadowElevation = elevation
    this.spotShadowColor = fendatoShadowSpotColor
    this.ambientShadowColor = fendatoShadowAmbientColor
}

/**
 * Draws the resting line as a capsule the same size as the animated handle, faded by lineAlpha.
 */
private fun DrawScope.splitPaneLineDraw(
    lineColor: Color,
    handleWidth: State<Dp>,
    handleHeight: State<Dp>,
    lineAlpha: State<Float>,
) {
    val handleWidthPx = splitPaneHandleWidth(handleWidth).toPx()
    val handleHeightPx = splitPaneHandleHeight(handleHeight).toPx()
    val size = Size(handleWidthPx, handleHeightPx)
    val topLeft = Offset((this.size.width - size.width) / 2, 0f)
    // A corner radius of half the height makes both ends semicircles.
    val cornerR = size.height / 2f
    drawRoundRect(
        color = lineColor.copy(alpha = lineColor.alpha * splitPaneLineAlpha(lineAlpha)),
        topLeft = topLeft,
        size = size,
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(cornerR, cornerR),
    )
}

/**
 * Only the buttons' alpha is set here; the pill's size and clip are set in splitPaneHandleLayer.
 */
private fun GraphicsLayerScope.splitPaneButtonsLayer(
    buttonsAlpha: State<Float>,
) {
    alpha = splitPaneButtonsAlpha(buttonsAlpha)
}



// Close button shown in a pane's handle; it closes the pane at paneIndex.
@Composable
private fun SplitPillCloseButton(
    iconTint: Color,
    isExpanded: Boolean,
    splitState: DesktopSplitState,
    paneIndex: Int
) {
    // The close icon comes from the shared drawable resources.
    val imageVector = painterResource(Res.drawable.x)
    val contentDescription = stringResource(Res.string.desktop_close_this_screen)
    // Remembered on state and index, so the click lambda stays the same instance until either
    // changes.
    val onClick = remember(splitState, paneIndex) { { splitState.closePane(paneIndex) } }
    // Enabled only while the handle is expanded, like the drag grip.
    SplitPillButton(
        icon = imageVector,
        contentDescription = contentDescription,
        tint = iconTint,
        isEnabled = isExpanded,
        onClick = onClick
    )
}

// Records the drag handle's position in the window whenever it is laid out.
private fun trackHandleOrigin(handleOriginInWindow: MutableState<Offset>): (LayoutCoordinates) -> Unit =
    { coordinates -> handleOriginInWindow.value = coordinates.positionInWindow() }
