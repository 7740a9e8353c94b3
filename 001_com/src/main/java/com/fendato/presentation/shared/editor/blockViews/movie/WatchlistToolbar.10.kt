package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.newItemButtonColor
import com.fendato.presentation.shared.components.smallRoundedCornerShape
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.plus
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

@Composable
private fun WatchlistHeaderButtonContent(
    isEnabled: Boolean,
    onClick: () -> Unit,
    icon: DrawableResource,
    isActive: Boolean,
    color: Color,
    label: String,
) {
    // Clip comes before clickable so the press ripple stays inside the rounded shape. The padding
    // comes after clickable, so it counts as part of the touch target.
    val buttonModifier = Modifier
        .clip(smallRoundedCornerShape)
        .clickable(
            enabled = isEnabled,
            onClick = onClick,
        ).padding(horizontal = HeaderButtonInnerPadding, vertical = 6.dp)

    Row(
        modifier = buttonModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // On desktop the label is shown next to the icon; elsewhere it only describes the icon.
        if (isDesktopPlatform()) {
            val painter = painterResource(icon)
            // Only the desktop icon is dimmed when inactive. The label keeps the full color.
            val resolvedTint = if (isActive) color else dimmedIconTintOnDesktop(color)

            // The Text beside the icon already carries the label, so the icon has no description
            // of its own.
            Icon(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.size(HeaderIconSize),
                tint = resolvedTint,
            )

            Spacer(modifier = Modifier.width(6.dp))

            Text(
                text = label,
                style = MaterialTheme.typography.bodyLarge,
                color = color,
                maxLines = 1,
            )
        } else {
            // The icon stands alone here, so the label becomes its description. Its tint ignores
            // isActive.
            Icon(
                painter = painterResource(icon),
                contentDescription = label,
                modifier = Modifier.size(HeaderIconSize),
                tint = color,
            )
        }
    }
}

@Composable
private fun AddTitleButtonContent(
    isEnabled: Boolean,
    onClick: () -> Unit,
    addTitleLabel: String,
) {
    // The start padding sits outside the clip, background and clickable, so that gap is neither
    // colored nor tappable. The tappable area is 18 + 7 × 2 = 32dp wide and 18 + 5 × 2 = 28dp
    // tall.
    Icon(
        painter = painterResource(Res.drawable.plus),
        contentDescription = addTitleLabel,
        modifier = Modifier
            .padding(start = HeaderButtonInnerPadding)
            .clip(smallRoundedCornerShape)
            .background(newItemButtonColor)
            .clickable(
                enabled = isEnabled,
                onClick = onClick,
            ).padding(horizontal = 7.dp, vertical = 5.dp)
            .size(18.dp),
        tint = Color.White,
    )
}
