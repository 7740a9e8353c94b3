package com.fendato.presentation.desktop

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource

private val SPLIT_DIVIDER_WIDTH = 12.dp
private val SPLIT_PILL_TOP_GAP = 0.dp

// Lays out the detail panes in a row, places the draggable dividers between them
// and draws the drop overlay while a drag is in progress.
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun DesktopSplitLayout(
    splitState: DesktopSplitState,
    onDividerDragEnd: () -> Unit,
    dropTarget: SplitDropTarget?,
    paneContent: @Composable (DetailPane?) -> Unit,
    hazeState: HazeState,
) {
    // BoxWithConstraints supplies maxWidth, which is needed to turn fractions into divider
    // offsets.
    BoxWithConstraints {
        val fractions = splitState.visibleWidthFractions
        val halfDividerWidth = SPLIT_DIVIDER_WIDTH / 2
        val panes = splitState.panes

        Row(modifier = Modifier.fillMaxSize()) {
            // With no panes, the content is still rendered once with null to fill the row.
            if (panes.isEmpty()) {
                paneContent(null)
            }
            panes.forEachIndexed { index, pane ->
                key(pane.screenKey()) {
                    // This state lives inside the pane's key, so it stays with that pane when
                    // panes are reordered.
                    var isPointerInHeader by remember { mutableStateOf(false) }
                    // Each inner edge gives up half the divider width, so the two panes beside a
                    // divider leave a full gap of SPLIT_DIVIDER_WIDTH between them. The outer
                    // edges of the row get no padding.
                    val paneSpacing = Modifier.padding(
                        start = if (index > 0) halfDividerWidth else 0.dp,
                        end = if (index < panes.lastIndex) halfDividerWidth else 0.dp,
                    )
                    // If fractions has fewer entries than panes, the missing panes get an equal
                    // share of 1 / panes.size.
                    Box(
                        modifier = Modifier
                            .weight(fractions.getOrElse(index) { 1f / panes.size })
                            .fillMaxHeight()
                            .then(paneSpacing)
                            .onPointerEvent(PointerEventType.Press, PointerEventPass.Initial) { event ->
                                onPanePointerEvent(splitState, index, this, event)
                            }
                            // Tracks whether the pointer is over this pane's header.
                            .pointerInput(Unit) {
                                awaitPointerEventScope {
                                    while (true) {
                                        // The Initial pass lets this box see events on the way
                                        // down, before its content handles them.
                                        val event = awaitPointerEvent(pass = PointerEventPass.Initial)
                                        when (event.type) {
                                            PointerEventType.Move -> {
                                                val primaryChange = event.changes.firstOrNull()
                                                if (primaryChange != null) {
                                                    // This follows only the first change and is true
                                                    // while its y lies within this box's full height.
                                                    isPointerInHeader =
                                                        primaryChange.position.y in 0f..size.height.toFloat()
                                                }
                                            }

                                            PointerEventType.Press -> isPointerInHeader = true
                                            PointerEventType.Release,
                                            PointerEventType.Exit,
                                            -> isPointerInHeader = false
                                            else -> Unit
                                        }
                                        // Any consumed change clears the highlight, even one set
                                        // by a Move in this same event, because this check runs
                                        // after the type switch.
                                        event.changes.forEach { change ->
                                            if (change.isConsumed) {
                                                isPointerInHeader = false
                                            }
                                        }
                                    }
                                }
                            },
                    ) {
                        Box(modifier = Modifier.fillMaxSize().hazeSource(hazeState)) {
                            paneContent(pane)
                        }
                        if (splitState.isSplit()) {
                            val isHighlighted = isPointerInHeader ||
                                splitState.draggedPaneIndex == index
                            SplitPaneHandle(
                                isHighlighted = isHighlighted,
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

        if (splitState.isSplit()) {
            var borderOffset = 0f
            // One divider sits between each pair of neighbouring panes, so n panes get n - 1
            // dividers. Each divider's offset is the running sum of the fractions before it.
            for (index in 0 until panes.lastIndex) {
                borderOffset += fractions.getOrElse(index) { 0f }
                // With fractions [0.25, 0.5, 0.25] and a maxWidth of 1000dp, the dividers are
                // centred at 250dp and 750dp.
                val dragOffset = maxWidth * borderOffset
                SplitDivider(
                    centerOffset = dragOffset,
                    onDrag = { deltaPx -> onDividerDrag(splitState, index, deltaPx) },
                    onDragEnd = onDividerDragEnd,
                )
            }
        }

        // derivedStateOf makes this recompose only when the target index itself changes.
        val paneDragTargetIndex by remember {
            derivedStateOf { splitState.paneDragTargetIndex }
        }
        // While a pane is dragged, preview replacing the pane under the pointer.
        val paneDragPreviewTarget = paneDragTargetIndex?.let { targetIdx ->
            SplitDropTarget.ReplacePane(targetIdx)
        }

        // show overlay while system drag OR pane drag is in progress
        if (dropTarget != null || splitState.draggedPaneIndex != null) {
            // A system drag target takes precedence over the pane-drag preview.
            val effectiveTarget = dropTarget ?: paneDragPreviewTarget
            // When there is no split yet, the overlay previews an even two-way split.
            val overlayFractions = if (splitState.isSplit()) fractions else listOf(0.5f, 0.5f)
            // Adding a new pane needs an existing split with room left and no pane being dragged.
            val isAddNewAllowed = splitState.isSplit() && panes.size < 4 && splitState.draggedPaneIndex == null
            SplitDropOverlay(
                target = effectiveTarget,
                fractions = overlayFractions,
                isSplit = splitState.isSplit(),
                isAddNewAllowed = isAddNewAllowed,
            )
        }
    }
}
