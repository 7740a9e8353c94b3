package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

// Lays items out in rows holding as many columns as fit the measured width
// (at least one), giving every cell an equal share of the space left after the gaps.
@Composable
internal fun <T : Any> MovieAdaptiveGrid(
    items: List<T>,
    minimumCellWidth: Dp,
    columnGap: Dp,
    rowGap: Dp,
    modifier: Modifier = Modifier,
    itemKey: (T) -> Any? = { it },
    cell: @Composable (item: T, cellWidth: Dp) -> Unit,
) {
    BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        // n cells and n-1 gaps fit when n*min + (n-1)*gap <= width, so n is (width+gap)/(min+gap)
        // rounded down. For example, 360dp wide with a 100dp minimum and 8dp gap gives 368/108, so
        // 3 columns.
        val columnCount = ((maxWidth + columnGap) / (minimumCellWidth + columnGap))
            .toInt()
            .coerceAtLeast(1)
        // In the same example, each cell gets (360 - 16) / 3, about 114.7dp.
        val cellWidth = (maxWidth - columnGap * (columnCount - 1)) / columnCount

        Column(verticalArrangement = Arrangement.spacedBy(rowGap)) {
            // A short last row keeps the same cell width instead of stretching.
            items.chunked(columnCount).forEach { rowItems ->
                Row(horizontalArrangement = Arrangement.spacedBy(columnGap)) {
                    rowItems.forEach { item ->
                        key(itemKey(item)) {
                            cell(item, cellWidth)
                        }
                    }
                }
            }
        }
    }
}
