/*
 * Shared building blocks for the AI screens: a padding constant, a click modifier that picks its
 * press feedback by platform, a flat option card, a desktop menu row and a notice about
 * unsupported hardware. Both cards draw as flat, surface-coloured rounded rectangles, with tonal
 * and shadow elevation set to none.
 */
package com.fendato.presentation.ai.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.fendato.domain.ai.LocalAiUnsupportedReason
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.ai.text
import com.fendato.presentation.shared.components.FendatoDesktopMenuOption
import com.fendato.presentation.shared.components.FendatoShadowElevation

/** Horizontal padding of a row in the desktop chat menus, matching FendatoDesktopMenuOption. */
val desktopMenuRowHorizontalPadding = 12.dp

/** Clickable without the touch ripple on desktop, where hover already shows the target. */
fun Modifier.clickableWithoutMobileRipple(onClick: () -> Unit): Modifier = composed {
    // `composed` is needed because the modifier calls `remember`; each call site keeps one
    // `MutableInteractionSource` across recompositions. Passing `indication = null` drops the
    // press ripple on desktop, while other platforms keep the default clickable feedback.
    if (isDesktopPlatform()) {
        clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onClick)
    } else {
        clickable(onClick = onClick)
    }
}

/** A tappable card for one AI option: optional icon, title and an optional subtitle. */
@Composable
fun ModelOptionCard(
    icon: (@Composable () -> Unit)? = null,
    title: String,
    subtitle: String?,
    onClick: () -> Unit,
) {
    // The card is clipped before `clickable`, so the press feedback stays inside the 12dp corners.
    // The same shape is given to Surface for its background.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 0.dp,
        shadowElevation = FendatoShadowElevation.None,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A present icon sits in a fixed 24dp box, so the titles of cards with icons line up.
            // Without an icon no box is drawn and the text starts at the padding.
            icon?.let { Box(Modifier.size(24.dp), contentAlignment = Alignment.Center) { it() } }
            // The weighted column takes the remaining width, so a long title or subtitle wraps
            // inside the card.
            Column(Modifier.weight(1f)) {
                Text(title, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyLarge)
                // A null subtitle leaves only the title in the column.
                subtitle?.let {
                    Text(
                        it,
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
    }
}

/** One action row of the desktop chat history menu. */
@Composable
fun RagDesktopMenuItem(
    icon: @Composable () -> Unit,
    label: String,
    onClick: () -> Unit,
) {
    // Only forwards to `FendatoDesktopMenuOption`, passing `icon` as its leading icon.
    FendatoDesktopMenuOption(text = label, onClick = onClick, leadingIcon = icon)
}

/** Says why this device cannot run local AI. */
@Composable
fun UnsupportedHardwareNotice(reason: LocalAiUnsupportedReason) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 0.dp,
        shadowElevation = FendatoShadowElevation.None,
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The icon is tinted with the theme's error colour and has no content description; the
            // text beside it carries the message.
            Icon(Icons.Default.Memory, null, tint = MaterialTheme.colorScheme.error)
            Text(reason.text(), color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
