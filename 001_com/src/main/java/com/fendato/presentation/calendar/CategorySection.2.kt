package com.fendato.presentation.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
private fun VisibilityToggleRow(
    label: String,
    isShown: Boolean,
    onToggleShown: () -> Unit,
) {
    // Top and bottom both use the 9dp value, so the row's height is the 40dp tap target plus 18dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onToggleShown)
            .padding(
                start = CategoryRowStartPadding,
                top = CategoryRowEndPadding,
                end = CategoryDrawerHorizontalPadding,
                bottom = CategoryRowEndPadding,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Passing the same callback makes a tap on the dot toggle through the dot's own clickable,
        // with no ripple; taps elsewhere on the row use the row's clickable.
        CategoryVisibilityDot(
            color = MaterialTheme.colorScheme.outline,
            isShown = isShown,
            onToggleShown = onToggleShown,
        )
        Spacer(modifier = Modifier.width(CategoryRowContentSpacing))
        // Weight lets the label take all the width left after the dot and spacer, so the label
        // starts 4 + 40 + 6 = 50dp from the row's start.
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}

// The dot is only tappable (without a ripple) when a toggle callback is given.
@Composable
private fun CategoryVisibilityDot(
    color: Color,
    isShown: Boolean,
    onToggleShown: (() -> Unit)?,
) {
    Box(
        modifier = Modifier
            .size(CategoryVisibilityTapTarget)
            .then(
                onToggleShown?.let { toggleShown ->
                    Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = toggleShown,
                    )
                } ?: Modifier
            ),
        contentAlignment = Alignment.Center,
    ) {
        CategoryVisibilityMark(color = color, isShown = isShown)
    }
}

/**
 * A shown category is a filled circle and a hidden one is a 2dp ring in the same colour, both 14dp
 * wide.
 */
@Composable
fun CategoryVisibilityMark(
    color: Color,
    isShown: Boolean,
) {
    Box(
        modifier = Modifier
            .size(CategoryColourSwatchSize)
            .then(
                if (isShown) {
                    Modifier.background(color = color, shape = CircleShape)
                } else {
                    Modifier.border(
                        width = CategoryVisibilityOutlineStrokeWidth,
                        color = color,
                        shape = CircleShape,
                    )
                }
            ),
    )
}

private val CategoryColourSwatchSize = 14.dp
/**
 * The 14dp swatch is centred in this box, leaving 13dp of tappable margin on each side.
 */
private val CategoryVisibilityTapTarget = 40.dp
private val CategoryVisibilityOutlineStrokeWidth = 2.dp
private val CategoryRowContentSpacing = 6.dp
private val CategoryRowStartPadding = 4.dp
private val CategoryRowEndPadding = 9.dp
private val CategoryDrawerHorizontalPadding = 14.dp
