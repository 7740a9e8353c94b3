/*
 * Draws a compact rounded row, filled with the subtle fill colour, that shows the current choice
 * and a chevron. A click anywhere on the row calls onClick. The width is capped at 180 dp, and the
 * label shrinks to one ellipsized line first so the chevron stays in view.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.chevron_down
import org.jetbrains.compose.resources.painterResource

private val ChoiceButtonShape = RoundedCornerShape(8.dp)

/** A small filled button inside a menu row showing the current choice [label]; a click opens the choices. */
@Composable
fun MenuChoiceButton(label: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Clip comes before background and clickable, so the fill and the press ripple keep the 8 dp
    // corners. Padding comes after clickable, so the padded margin is clickable too.
    Row(
        modifier = modifier
            .widthIn(max = 180.dp)
            .clip(ChoiceButtonShape)
            .background(subtleFillColor())
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With fill = false the label takes only its own width, up to what the cap leaves after
        // the chevron and the 4 dp gap. A short label keeps the button narrow, and a long one is
        // cut with an ellipsis.
        Text(
            text = label,
            modifier = Modifier.weight(1f, fill = false),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Icon(
            painter = painterResource(Res.drawable.chevron_down),
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = MaterialTheme.colorScheme.outline,
        )
    }
}
