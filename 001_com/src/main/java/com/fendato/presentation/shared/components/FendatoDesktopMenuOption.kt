/*
 * Lays out one compact desktop menu row: the leading icon, a weighted text column, the trailing
 * slot, and then at most one status icon. Whether a chevron can appear comes from
 * LocalShowsSubmenuChevron, which the enclosing menu provides, not from a parameter. The chosen
 * content colour is provided through LocalContentColor to every slot, so icons passed in by the
 * caller follow it. Selection adds a rounded fill and takes priority over the chevron.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.check
import fendato.shared.generated.resources.chevron_right
import org.jetbrains.compose.resources.painterResource

/**
 * Shared by the clip and the selected fill, so the ripple and the highlight have the same 12dp
 * corners.
 */
private val OptionShape = RoundedCornerShape(12.dp)
/**
 * This is smaller than the 48dp bottom-sheet rows, which suits pointer input.
 */
private val OptionMinHeight = 36.dp

/**
 * One row of a [FendatoDesktopMenu]: optional leading icon, the text (and a subtitle below it),
 * then the trailing content, a check mark when [selected], or the submenu chevron when the row
 * anchors a [FendatoDesktopSubmenu]. [contentColor] tints text and icons; null keeps onSurface.
 */
@Composable
fun FendatoDesktopMenuOption(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    selected: Boolean = false,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
    contentColor: Color? = null,
) {
    val color = contentColor ?: MaterialTheme.colorScheme.onSurface
    // This is read from the composition, so the same call shows a chevron only when an enclosing
    // menu provides true.
    val showsChevron = LocalShowsSubmenuChevron.current
    // clip comes before the fill and clickable, so both the highlight and the ripple are rounded.
    // Padding comes after clickable, so the padding area also reacts to clicks.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = OptionMinHeight)
            .clip(OptionShape)
            .then(if (selected) Modifier.background(selectedOptionBackground, OptionShape) else Modifier)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        CompositionLocalProvider(LocalContentColor provides color) {
            leadingIcon?.invoke()
            Column(modifier = Modifier.weight(1f)) {
                // The label is held to one line, unlike the two-line default of the bottom-sheet
                // row.
                Text(
                    text = text,
                    color = color,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                if (subtitle != null) {
                    Text(
                        text = subtitle,
                        color = MaterialTheme.colorScheme.outline,
                        style = MaterialTheme.typography.labelSmall,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            trailingContent?.invoke()
            // This when shows at most one icon, and selected is checked first. A selected row that
            // also anchors a submenu therefore shows the check and no chevron. trailingContent is
            // still drawn before either icon.
            when {
                selected -> Icon(
                    painter = painterResource(Res.drawable.check),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
                showsChevron -> Icon(
                    painter = painterResource(Res.drawable.chevron_right),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.outline,
                )
            }
        }
    }
}
