/*
 * Draws the bottom of the settings screen: a dimmed label above a row of round social icons that
 * open external pages. Each entry in the fixed link list becomes one SocialLinkIcon, and each
 * icon's click hands that entry's address to the platform URI handler. SettingsFooter owns the
 * handler, and SocialLinkIcon only receives a click lambda, so the icon composable does not depend
 * on how links are opened.
 */
package com.fendato.presentation.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.components.IconTooltipPosition
import com.fendato.presentation.shared.components.NoRippleIndicationNodeFactory
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.logo_github_outline
import fendato.shared.generated.resources.logo_reddit_outline
import fendato.shared.generated.resources.logo_x_outline
import fendato.shared.generated.resources.settings_footer_support_us
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * The order of this list sets the left-to-right order of the icons. The iconSize values differ per
 * entry (22dp versus 24dp), presumably to balance the artwork inside the same 44dp box.
 */
private val FendatoSocialLinks = listOf(
    FendatoSocialLink(
        name = "X",
        address = "https://x.example/sample_app",
        icon = Res.drawable.logo_x_outline,
        iconSize = 22.dp,
    ),
    FendatoSocialLink(
        name = "GitHub",
        address = "https://github.example/sample-org/SampleApp",
        icon = Res.drawable.logo_github_outline,
        iconSize = 24.dp,
    ),
    FendatoSocialLink(
        name = "Reddit",
        address = "https://reddit.example/r/SampleApp",
        icon = Res.drawable.logo_reddit_outline,
        iconSize = 24.dp,
    ),
)

@Composable
fun SettingsFooter() {
    // Read once per composition, and captured by every icon's click lambda below.
    val uriHandler = LocalUriHandler.current

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = 48.dp,
                bottom = 16.dp,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The label uses onSurface at 60% alpha, so it looks muted next to the full-tint icons.
        Text(
            text = stringResource(Res.string.settings_footer_support_us),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
            fontWeight = FontWeight.Medium,
        )
        Spacer(modifier = Modifier.height(10.dp))
        // The row wraps its content and is centred by the column. With three 44dp boxes and 12dp
        // gaps, it is 3×44 + 2×12 = 156dp wide.
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each lambda closes over its own link, so a tap opens only that entry's address.
            FendatoSocialLinks.forEach { link ->
                SocialLinkIcon(
                    link = link,
                    onClick = {
                        uriHandler.openUri(link.address)
                    },
                )
            }
        }
    }
}

/**
 * Wraps one clickable icon in a tooltip that shows the link name above it.
 */
@Composable
private fun SocialLinkIcon(
    link: FendatoSocialLink,
    onClick: () -> Unit,
) {
    IconTooltip(
        text = link.name,
        position = IconTooltipPosition.Above,
    ) {
        // A fixed 44dp circular tap target, whatever the icon's own size. The interaction source
        // is remembered so it stays the same across recompositions, and
        // NoRippleIndicationNodeFactory replaces the default indication.
        Box(
            modifier = Modifier
                .size(44.dp)
                .clip(CircleShape)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = NoRippleIndicationNodeFactory,
                    onClick = onClick,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The icon is sized per link and centred in the box. Its name doubles as the
            // accessibility description.
            Icon(
                painter = painterResource(link.icon),
                contentDescription = link.name,
                modifier = Modifier.size(link.iconSize),
                tint = MaterialTheme.colorScheme.onSurface,
            )
        }
    }
}
