/*
 * Shows a floating action bar for a text selection that spans several editor blocks, and positions
 * it with a custom layout over the whole editor area. CrossBlockSelectionBar decides whether the
 * bar is shown and where it goes, using the selection's cursor rects and the lazy list's visible
 * items. SelectionBarContent draws the bar. It shows either a row of optional clipboard and
 * formatting buttons or a highlight colour palette, and a flag hoisted into the parent switches
 * between the two. Each button goes through SelectionBarButton and SelectionBarButtonFrame, which
 * add an icon, a tooltip and a circular click target.
 */
package com.fendato.presentation.shared.editor.selection

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.components.IconTooltipPosition
import com.fendato.presentation.shared.components.customFendatoShadow
import com.fendato.presentation.shared.components.fendatoBorder
import com.fendato.presentation.shared.editor.formatting.HighlightColorCircles
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.clipboard_text3
import fendato.shared.generated.resources.common_delete
import fendato.shared.generated.resources.copy
import fendato.shared.generated.resources.editor_copy
import fendato.shared.generated.resources.editor_cut
import fendato.shared.generated.resources.editor_format_bold
import fendato.shared.generated.resources.editor_format_highlight
import fendato.shared.generated.resources.editor_format_italic
import fendato.shared.generated.resources.editor_format_strikethrough
import fendato.shared.generated.resources.editor_format_underline
import fendato.shared.generated.resources.editor_paste
import fendato.shared.generated.resources.editor_select_all
import fendato.shared.generated.resources.format_bold
import fendato.shared.generated.resources.italic
import fendato.shared.generated.resources.scissor2
import fendato.shared.generated.resources.select_all
import fendato.shared.generated.resources.text_highlight
import fendato.shared.generated.resources.text_x
import fendato.shared.generated.resources.trash
import fendato.shared.generated.resources.underline
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import kotlin.math.roundToInt

/**
 * One shape is shared by the border, the shadow, the clip and the background, so the frame's
 * outline and fill always match.
 */
private val SelectionBarShape = RoundedCornerShape(12.dp)
/**
 * This gap is used in four places: as the space above the selection start, as the space below the
 * end handle, and as the top and bottom margins of the allowed vertical band.
 */
private val SelectionBarGapFromText: Dp = 8.dp
/**
 * This gutter is subtracted from both sides when the bar is measured, so the bar never gets closer
 * than this to either edge.
 */
private val SelectionBarSideGutter: Dp = 16.dp

/**
 * Action bar for a cross-block text selection, laid out as an overlay over the editor:
 *
 * - Preferably placed just above the selection start, if that fits in the visible band.
 * - Otherwise placed just below the end handle, if that fits.
 * - Otherwise pinned to the top of the visible band while any selected block is on screen.
 * - Not placed at all when none of the selected blocks is visible.
 */
@Composable
fun CrossBlockSelectionBar(
    selection: CrossBlockSelectionState,
    listState: LazyListState,
    topInsetPx: Float,
    editorTopLeftInWindow: Offset,
    actions: TextSelectionMenuActions,
) {
    // Hide the bar while a selection handle is being touched.
    val isShown by remember(selection) { derivedStateOf { selection.isActive && !selection.isBeingTouched } }
    // UI-only state: shows the highlight palette instead of the action row.
    var isChoosingHighlightColor by remember { mutableStateOf(false) }
    // Keyed on isShown, so this runs only when the visibility changes. When the bar becomes
    // visible, the flag is left as it is.
    LaunchedEffect(isShown) {
        // Once the bar is hidden, reopen it on the action row next time.
        if (!isShown) isChoosingHighlightColor = false
    }

    // The layout always fills the editor, so the bar can be placed at any y. When the bar is
    // hidden, no content is emitted and the measure policy receives an empty list.
    Layout(
        modifier = Modifier.fillMaxSize(),
        content = {
            if (isShown) {
                SelectionBarContent(
                    actions = actions,
                    isChoosingHighlightColor = isChoosingHighlightColor,
                    onChoosingHighlightColorChange = { isChoosingHighlightColor = it },
                )
            }
        },
        measurePolicy = remember(selection, listState, topInsetPx, editorTopLeftInWindow) {
            // The policy is rebuilt only when one of its remember keys changes. The cursor rects
            // and the list layout info are read inside the placement block, so snapshot state read
            // there re-runs placement without re-measuring.
            MeasurePolicy { measurables, outer ->
                val sideGutterPx = SelectionBarSideGutter.roundToPx()
                // For example, with maxWidth 1080 px and a 16 dp gutter at density 2.625 (42 px),
                // the bar may be at most 996 px wide. A container narrower than two gutters gives
                // 0 rather than a negative width.
                val contentMaxWidth = (outer.maxWidth - sideGutterPx * 2).coerceAtLeast(0)
                // This is null when the bar is hidden. minHeight is set to 0 so the bar takes its
                // natural height, while maxHeight stays bounded by the container.
                val barPlaceable = measurables.firstOrNull()?.measure(
                    outer.copy(
                        minWidth = 0,
                        maxWidth = contentMaxWidth,
                        minHeight = 0,
                    ),
                )
                // The layout reports the full container size whether or not the bar is placed.
                layout(outer.maxWidth, outer.maxHeight) {
                    // Returning here leaves the layout empty, so nothing is drawn.
                    val barPlaceable = barPlaceable ?: return@layout
                    val gap = SelectionBarGapFromText.toPx()
                    // Together with maxY this defines the band a candidate y must fall in. For
                    // example, with a top inset of 100, a gap of 24, a bar height of 150 and
                    // maxHeight 2000, the band is 124..1826.
                    val minY = topInsetPx + gap
                    val maxY = outer.maxHeight - gap - barPlaceable.height

                    // Cursor rects are in window coordinates; shift them into the editor's space.
                    val startRect = selection.cursorRectOf(SelectionEdge.Start)?.translate(-editorTopLeftInWindow)
                    // Either rect can be null. In that case its anchor below is also null.
                    val endRect = selection.cursorRectOf(SelectionEdge.End)?.translate(-editorTopLeftInWindow)

                    // Places the bar's bottom one gap above the start caret. With the numbers
                    // above, a start top of 600 gives 426, which is accepted. A start top of 200
                    // gives 26, which is below minY and is rejected.
                    val anchorStartY = startRect
                        ?.let { it.top - gap - barPlaceable.height }
                        ?.takeIf { it >= minY && it <= maxY }

                    // Skips the full diameter of the end handle plus the gap, so the bar does not
                    // cover the handle. For example, bottom 1700 + 2×30 + 24 = 1784, which is
                    // within 1826.
                    val anchorEndY = endRect
                        ?.let { it.bottom + SelectionHandleRadius.toPx() * 2 + gap }
                        ?.takeIf { it >= minY && it <= maxY }

                    // Converting to a set makes each of the per-item membership checks below a
                    // hash lookup.
                    val idsInSelection = selection.blockIdsInSelection().toSet()
                    // This compares the list item keys against the block ids in the selection. A
                    // selection counts as on screen if any of its items is visible, even if both
                    // caret anchors fall outside the band.
                    val isSelectionOnScreen = listState.layoutInfo.visibleItemsInfo.any { it.key in idsInSelection }

                    // The start anchor takes precedence over the end anchor. The fallback to minY
                    // covers a selection whose ends are both off screen or out of the band while a
                    // middle block is still visible.
                    val anchorY = when {
                        anchorStartY != null -> anchorStartY
                        anchorEndY != null -> anchorEndY
                        isSelectionOnScreen -> minY
                        else -> return@layout
                    }

                    // The bar is centred across the full width. Because its width is capped at
                    // maxWidth minus two gutters, at least one gutter remains on each side, for
                    // example (1080 − 996) / 2 = 42.
                    val x = (outer.maxWidth - barPlaceable.width) / 2
                    // Only the y value is fractional, so it is rounded here.
                    barPlaceable.place(IntOffset(x, anchorY.roundToInt()))
                }
            }
        },
    )
}

/**
 * The action flags are nullable. A button is emitted only when its action is provided, so the bar
 * shrinks to whatever the caller supports.
 */
@Composable
private fun SelectionBarContent(
    actions: TextSelectionMenuActions,
    isChoosingHighlightColor: Boolean,
    onChoosingHighlightColorChange: (Boolean) -> Unit,
) {
    // The primary colour is reused at 20% alpha for the divider before the formatting group.
    val iconTint = MaterialTheme.colorScheme.primary
    // Local copy so the null check smart-casts in the blocks below.
    val toggleFormat = actions.toggleFormat
    val barFrameModifier = Modifier
        .fendatoBorder(SelectionBarShape)
        .customFendatoShadow(SelectionBarShape)
        .clip(SelectionBarShape)
        .background(MaterialTheme.colorScheme.surface)
    Box(
        // Consumes taps on the bar background so they don't reach the editor beneath.
        modifier = barFrameModifier.pointerInput(Unit) { detectTapGestures { } },
        contentAlignment = Alignment.TopStart,
    ) {
        // The palette needs toggleFormat. If the flag is set while toggleFormat is null, the
        // action row is shown instead.
        if (isChoosingHighlightColor && toggleFormat != null) {
            // Scrolls horizontally when the palette is wider than the bar.
            Box(modifier = Modifier.horizontalScroll(rememberScrollState())) {
                // Choosing a colour closes the palette first and then applies the format value
                // produced by the palette. onRemove only closes the palette and applies nothing.
                HighlightColorCircles(
                    onColorSelected = { formatWithColor ->
                        onChoosingHighlightColorChange(false)
                        toggleFormat(formatWithColor)
                    },
                    onRemove = { onChoosingHighlightColorChange(false) },
                )
            }
        } else {
            // Scrolls horizontally when the buttons are wider than the space left by the side gutters.
            Row(
                modifier = Modifier
                    .horizontalScroll(rememberScrollState())
                    .padding(horizontal = 6.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The clipboard and selection buttons appear in this fixed order: copy, cut,
                // paste, delete, select all.
                actions.copy?.let { copy ->
                    SelectionBarButton(
                        icon = Res.drawable.copy,
                        label = stringResource(Res.string.editor_copy),
                        iconSize = 18.dp,
                        onClick = copy,
                    )
                }
                actions.cut?.let { cut ->
                    SelectionBarButton(
                        icon = Res.drawable.scissor2,
                        label = stringResource(Res.string.editor_cut),
                        iconSize = 18.dp,
                        onClick = cut,
                    )
                }
                actions.paste?.let { paste ->
                    SelectionBarButton(
                        icon = Res.drawable.clipboard_text3,
                        label = stringResource(Res.string.editor_paste),
                        iconSize = 18.dp,
                        onClick = paste,
                    )
                }
                actions.delete?.let { delete ->
                    SelectionBarButton(
                        icon = Res.drawable.trash,
                        label = stringResource(Res.string.common_delete),
                        iconSize = 18.dp,
                        onClick = delete,
                    )
                }
                actions.selectAll?.let { selectAll ->
                    SelectionBarButton(
                        icon = Res.drawable.select_all,
                        label = stringResource(Res.string.editor_select_all),
                        iconSize = 18.dp,
                        onClick = selectAll,
                    )
                }
                // The divider and the whole formatting group appear only when a formatting
                // callback is supplied.
                if (toggleFormat != null) {
                    // Divider followed by the formatting toggles.
                    androidx.compose.foundation.layout.Box(
                        modifier = Modifier
                            .padding(horizontal = 6.dp)
                            .width(1.dp)
                            .height(18.dp)
                            .background(iconTint.copy(alpha = 0.2f)),
                    )
                    // Each toggle passes a fixed format key string to toggleFormat. The keys used
                    // are "bold", "italic", "strike" and "underline".
                    SelectionBarButton(
                        icon = Res.drawable.format_bold,
                        label = stringResource(Res.string.editor_format_bold),
                        iconSize = 14.dp,
                        onClick = { toggleFormat("bold") },
                    )
                    SelectionBarButton(
                        icon = Res.drawable.italic,
                        label = stringResource(Res.string.editor_format_italic),
                        iconSize = 14.dp,
                        onClick = { toggleFormat("italic") },
                    )
                    SelectionBarButton(
                        icon = Res.drawable.text_x,
                        label = stringResource(Res.string.editor_format_strikethrough),
                        iconSize = 16.dp,
                        onClick = { toggleFormat("strike") },
                    )
                    SelectionBarButton(
                        icon = Res.drawable.underline,
                        label = stringResource(Res.string.editor_format_underline),
                        iconSize = 16.dp,
                        onClick = { toggleFormat("underline") },
                    )
                    // Unlike the other toggles, this button does not call toggleFormat. It
                    // switches the bar to the palette, and the palette then calls toggleFormat
                    // with the chosen colour format.
                    SelectionBarButton(
                        icon = Res.drawable.text_highlight,
                        label = stringResource(Res.string.editor_format_highlight),
                        iconSize = 19.dp,
                        onClick = {
                            onChoosingHighlightColorChange(true)
                        },
                    )
                }
            }
        }
    }
}

/**
 * The label serves as both the tooltip text and the icon's content description.
 */
@Composable
private fun SelectionBarButton(
    icon: DrawableResource,
    label: String,
    iconSize: Dp,
    onClick: () -> Unit,
) {
    SelectionBarButtonFrame(label, onClick) {
        Icon(
            painter = painterResource(icon),
            contentDescription = label,
            modifier = Modifier.size(iconSize),
            tint = MaterialTheme.colorScheme.primary,
        )
    }
}

/**
 * The frame clips to a circle before clickable, so the 40 dp press indication is round rather than
 * square.
 */
@Composable
private fun SelectionBarButtonFrame(
    tooltip: String,
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    // The tooltip is positioned above the button.
    IconTooltip(text = tooltip, position = IconTooltipPosition.Above) {
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) { content() }
    }
}
