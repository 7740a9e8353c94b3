package com.fendato.presentation.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

private val SPLIT_DROP_ZONE_GAP = 8.dp

private val ADD_PANE_DROP_ZONE_WIDTH = 96.dp

private val SPLIT_DROP_ZONE_SHAPE = RoundedCornerShape(6.dp)

@Composable
private fun SplitDropOverlay(
    hoveredTarget: SplitDropTarget?,
    paneFractions: List<Float>,
    isSplit: Boolean,
    showsAddPaneZone: Boolean,
) {
    // Half the gap around the outside plus the full gap between zones keeps each zone 4 dp from
    // the edges and 8 dp from its neighbours.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(SPLIT_DROP_ZONE_GAP / 2),
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.spacedBy(SPLIT_DROP_ZONE_GAP),
            verticalAlignment = Alignment.Top,
        ) {
            paneFractions.forEachIndexed { index, fraction ->
                // In split mode a drop replaces the pane; otherwise it inserts a new one at that position.
                val zoneTarget = if (isSplit) {
                    SplitDropTarget.ReplacePane(index)
                } else {
                    SplitDropTarget.InsertPane(index)
                }

                // Compose rejects a weight that is not positive, so every fraction must be above
                // zero.
                SplitDropZone(
                    isHovered = zoneTarget == hoveredTarget,
                    modifier = Modifier
                        .weight(fraction)
                        .fillMaxHeight(),
                )
            }
        }

        // Drawn after the row, so it overlaps the right edge of the last pane zone and sits on top
        // of it. Hovering it targets insertion at index paneFractions.size, after every existing
        // pane.
        if (showsAddPaneZone) {
            // The outer padding already insets by half the gap, so 96 - 8/2 = 92 dp puts this
            // zone's left edge 96 dp from the overlay's right edge.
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

@Composable
private fun SplitDropZone(
    isHovered: Boolean,
    modifier: Modifier = Modifier,
) {
    val borderWidth: Dp = if (isHovered) 1.5.dp else 1.dp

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
