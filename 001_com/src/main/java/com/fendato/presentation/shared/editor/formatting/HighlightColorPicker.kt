package com.fendato.presentation.shared.editor.formatting

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.ui.theme.HighlightColor
import com.fendato.ui.theme.LocalAppIsDark

internal val HighlightCircleSize = 28.dp

/** Draws a diagonal stroke across the swatch, the mark of "no highlight". */
internal fun Modifier.removeHighlightMark(): Modifier = drawWithContent {
    drawContent()
    drawLine(Color.Red, Offset(size.width * 0.2f, size.height * 0.8f), Offset(size.width * 0.8f, size.height * 0.2f), strokeWidth = 2.dp.toPx())
}

/**
 * The highlight palette as a row of circles: a close circle, a "none" circle that removes the
 * highlight, then one per colour. A chosen colour is passed on as the format `highlight:<name>`.
 */
@Composable
fun HighlightColorCircles(onColorSelected: (String) -> Unit, onRemove: () -> Unit) {
    val isDark = LocalAppIsDark.current
    Row(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        HighlightCircle(MaterialTheme.colorScheme.background, onRemove, content = ComposableSingletonsHighlightColorPicker.removeHighlightIcon)
        HighlightCircle(Color.Transparent, { onColorSelected("highlight:none") }, Modifier.removeHighlightMark())
        HighlightColor.entries.forEach { color ->
            HighlightCircle(color.backgroundFor(isDark), { onColorSelected("highlight:${color.storageName}") })
        }
    }
}

@Composable
private fun HighlightCircle(
    fill: Color,
    onClick: () -> Unit,
    mark: Modifier = Modifier,
    content: @Composable () -> Unit = ComposableSingletonsHighlightColorPicker.emptyContent,
) {
    Box(
        modifier = Modifier.size(HighlightCircleSize).clip(CircleShape).background(fill).then(mark)
            .border(0.5.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.35f), CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { content() }
}

/** A menu's width while it shows [HighlightColorCircles]: the close and "none" circles, one per colour, gaps and padding. */
internal val highlightColorMenuWidth: Dp =
    HighlightCircleSize * (HighlightColor.entries.size + 2) + 8.dp * (HighlightColor.entries.size + 1) + 24.dp
