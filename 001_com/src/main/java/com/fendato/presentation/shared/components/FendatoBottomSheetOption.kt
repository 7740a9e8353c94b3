/*
 * Builds one tappable bottom-sheet row as a Row. The leading icon comes first, then a weighted
 * text column, then the trailing slot and the check mark. One resolved colour is provided through
 * LocalContentColor, so icons passed in by the caller match the text without being tinted by hand.
 * Selection only adds a background fill and a check icon; tapping still calls onClick whether or
 * not the row is selected.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.check
import org.jetbrains.compose.resources.painterResource

/**
 * One row of a bottom sheet, the touch counterpart of [FendatoDesktopMenuOption]: optional leading
 * icon, the text with a subtitle below, then the trailing content or a check mark when [selected].
 * Rows are at least 48dp tall; [contentColor] tints text and icons, null keeps onSurface.
 */
@Composable
fun FendatoBottomSheetOption(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    selected: Boolean = false,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
    contentColor: Color? = null,
    maxLines: Int = 2,
    subtitleMaxLines: Int = 3,
    horizontalPadding: Dp = 20.dp,
    verticalPadding: Dp = 12.dp,
) {
    // The colour is resolved once and used for both the title and LocalContentColor. The subtitle
    // ignores it and always uses outline.
    val color = contentColor ?: MaterialTheme.colorScheme.onSurface
    // The selected fill is applied before clickable, so the press ripple draws on top of it.
    // Padding comes after clickable, so the whole row, including its padding, is the touch target.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .then(if (selected) Modifier.background(selectedOptionBackground) else Modifier)
            .clickable(onClick = onClick)
            .padding(horizontal = horizontalPadding, vertical = verticalPadding),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Icons that the caller's slots draw without an explicit tint pick up this colour, which
        // makes a destructive row red end to end.
        CompositionLocalProvider(LocalContentColor provides color) {
            leadingIcon?.invoke()
            // weight(1f) gives the text all remaining width, so long text ellipsizes rather than
            // pushing the trailing content off the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = text,
                    color = color,
                    style = MaterialTheme.typography.bodyLarge,
                    maxLines = maxLines,
                    overflow = TextOverflow.Ellipsis,
                )
                if (subtitle != null) {
                    Text(
                        text = subtitle,
                        color = MaterialTheme.colorScheme.outline,
                        style = MaterialTheme.typography.labelSmall,
                        maxLines = subtitleMaxLines,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            trailingContent?.invoke()
            // The check is drawn after trailingContent, not instead of it, so a selected row with
            // trailing content shows both.
            if (selected) {
                Icon(
                    painter = painterResource(Res.drawable.check),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
}
