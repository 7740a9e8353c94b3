package com.fendato.presentation.people

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.components.fendatoControlContainerColor
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

// Icon button wrapped in a tooltip that shows its description.
@Composable
private fun DetailActionButton(icon: DrawableResource, description: String, onClick: () -> Unit) =
    IconTooltip(description) {
        IconButton(onClick = onClick) {
            Icon(painter = painterResource(icon), contentDescription = description)
        }
    }

private val ChoiceChipHorizontalPadding = 0.dp

private val ChoiceChipVerticalPadding = 0.dp

/**
 * A radius larger than any chip height is clamped to half the height, so both ends stay fully
 * rounded whatever the chip's size.
 */
private val ChoiceChipShape = RoundedCornerShape(999.dp)

// Compact rounded selector label used by person detail controls. It is filled with the
// primary color only while it represents the current choice.
@Composable
fun PersonChoiceChip(
    text: String,
    isChosen: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: Painter? = null,
    iconDescription: String? = null,
    containerColor: Color = fendatoControlContainerColor(),
) {
    // The tint is kept paired with the fill below, so it contrasts when chosen.
    val content =
        if (isChosen) MaterialTheme.colorScheme.onPrimary
        else MaterialTheme.colorScheme.onSurface
    // The label's line height is turned into dp so that an icon-only or empty chip keeps the
    // height of one text line.
    val labelMinHeight = with(LocalDensity.current) {
        MaterialTheme.typography.labelSmall.lineHeight.toDp()
    }
    // Order matters: clip comes before background and clickable so both the fill and the ripple
    // follow the pill shape, and padding comes after clickable so the padded area still takes
    // taps.
    val chipModifier = modifier
        .heightIn(min = labelMinHeight + ChoiceChipVerticalPadding * 2)
        .clip(ChoiceChipShape)
        .background(
            when {
                isChosen -> MaterialTheme.colorScheme.primary
                else -> containerColor
            }
        )
        .clickable(onClick = onClick)
        .padding(horizontal = ChoiceChipHorizontalPadding, vertical = ChoiceChipVerticalPadding)

    Row(
        modifier = chipModifier,
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Icon(
                painter = icon,
                contentDescription = iconDescription,
                modifier = Modifier.size(14.dp),
                tint = content,
            )
        }
        // An empty label is left out, so an icon-only chip gets no 6dp gap.
        if (text.isNotEmpty()) {
            Text(text = text, color = content, maxLines = 1, style = MaterialTheme.typography.labelSmall)
        }
    }
}
