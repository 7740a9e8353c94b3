package com.fendato.presentation.settings

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.DragIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.editor.toolbar.KeyboardToolbarItem
import com.fendato.presentation.shared.editor.toolbar.label
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.settings_toolbar_remove
import fendato.shared.generated.resources.settings_toolbar_remove_button
import fendato.shared.generated.resources.settings_toolbar_reorder_button
import org.jetbrains.compose.resources.stringResource

/** Height of one toolbar entry row. */
private val ToolbarEntryRowHeight = 64.dp

/** Square leading touch area that hosts the reorder grip. */
private val DragHandleWidth = ToolbarEntryRowHeight

/** One row in the edited list: drag handle, item preview, label and remove button. */
@Composable
private fun ToolbarEntryRow(
    item: KeyboardToolbarItem,
    showsDividerAbove: Boolean,
    isLifted: Boolean,
    translationProvider: () -> Float,
    dragHandleModifier: Modifier,
    onRemove: () -> Unit,
) {
    // Runs from 0 to 1 over 150 ms whenever isLifted flips, so lifting and dropping ease in and
    // out rather than snapping.
    val liftProgress by animateFloatAsState(
        targetValue = if (isLifted) 1f else 0f,
        animationSpec = tween(durationMillis = 150),
        label = "ToolbarEntryLift",
    )
    // background comes after graphicsLayer, so the surface fill moves and scales with the row and
    // hides rows it slides over.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(ToolbarEntryRowHeight)
            .graphicsLayer {
                // Follows the drag offset and raises the row while it is lifted.
                translationY = translationProvider()
                // The drag offset is read inside the layer block, so offset changes only redraw
                // the layer instead of recomposing the row. At liftProgress 0.5 the row is at
                // scale 1.025 with a 5dp shadow.
                val liftScale = 1f + 0.05f * liftProgress
                scaleX = liftScale
                scaleY = liftScale
                shadowElevation = 10.dp.toPx() * liftProgress
            }
            .background(MaterialTheme.colorScheme.surface),
        contentAlignment = Alignment.TopStart,
    ) {
        // The divider overlays the top edge inside the Box instead of stacking, so every row stays
        // exactly 64dp tall.
        if (showsDividerAbove) SettingsDivider()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(ToolbarEntryRowHeight)
                .padding(end = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // dragHandleModifier comes before the size modifiers, so its gesture area covers the
            // full 64dp square, not just the 20dp icon.
            Box(
                modifier = dragHandleModifier
                    .width(DragHandleWidth)
                    .height(ToolbarEntryRowHeight),
                contentAlignment = Alignment.Center,
            ) {
                // The label is part of the description, so each handle is announced for its own
                // item.
                Icon(
                    imageVector = Icons.Default.DragIndicator,
                    contentDescription = stringResource(
                        Res.string.settings_toolbar_reorder_button,
                        item.label(),
                    ),
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f),
                )
            }
            ToolbarItemPreview(item = item)
            Spacer(modifier = Modifier.width(16.dp))
            // weight(1f) takes the leftover width and pushes the remove button to the end of the
            // row.
            Text(
                text = item.label(),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyLarge,
                modifier = Modifier.weight(1f),
            )
            IconTooltip(stringResource(Res.string.settings_toolbar_remove)) {
                IconButton(onClick = onRemove) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Default.KeyboardArrowLeft,
                        contentDescription = stringResource(
                            Res.string.settings_toolbar_remove_button,
                            item.label(),
                        ),
                        modifier = Modifier.size(20.dp),
                        tint = MaterialTheme.colorScheme.error,
                    )
                }
            }
        }
    }
}
