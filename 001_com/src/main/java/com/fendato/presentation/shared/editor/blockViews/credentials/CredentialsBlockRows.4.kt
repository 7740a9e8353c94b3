package com.fendato.presentation.shared.editor.blockViews.credentials

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.CredentialField
import com.fendato.domain.model.CredentialFieldKind
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.IconTooltip
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.check
import fendato.shared.generated.resources.cloud_hide_password
import fendato.shared.generated.resources.cloud_show_password
import fendato.shared.generated.resources.copy
import fendato.shared.generated.resources.eye_closed
import fendato.shared.generated.resources.eye_open
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

// Actions shown next to a credential field: a reveal toggle for passwords and a copy button.
@Composable
private fun CredentialRowActions(
    field: CredentialField,
    isRevealed: Boolean,
    showsCopied: Boolean,
    onToggleReveal: () -> Unit,
    onCopy: () -> Unit,
    modifier: Modifier,
) {
    Row(
        modifier,
        horizontalArrangement = Arrangement.spacedBy(if (isDesktopPlatform()) RowActionGap else 0.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only password fields get the reveal toggle; every other kind shows just the copy button.
        // Both buttons turn off the ripple that CredentialIconButton shows by default.
        if (field.kind == CredentialFieldKind.PASSWORD) {
            // The icon and label describe what a tap will do, so a revealed password shows the
            // closed eye and the "hide" text.
            CredentialIconButton(
                painterResource(if (isRevealed) Res.drawable.eye_closed else Res.drawable.eye_open),
                if (isRevealed) stringResource(Res.string.cloud_hide_password)
                else stringResource(Res.string.cloud_show_password),
                onToggleReveal,
                showsRipple = false,
            )
        }
        // While showsCopied is true, the copy icon becomes a check tinted with the primary color
        // as feedback.
        CredentialIconButton(
            painterResource(if (showsCopied) Res.drawable.check else Res.drawable.copy),
            copyDescription(field.kind),
            onCopy,
            tint = if (showsCopied) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline,
            showsRipple = false,
        )
    }
}

/**
 * One description string serves as both tooltip text and content description, so the two always
 * match.
 */
@Composable
fun CredentialIconButton(
    painter: Painter,
    description: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tint: Color = MaterialTheme.colorScheme.outline,
    showsRipple: Boolean = true,
) {
    IconTooltip(text = description) {
        FileExplorerIconButton(
            modifier = modifier,
            painter = painter,
            contentDescription = description,
            onClick = onClick,
            tint = tint,
            showsRipple = showsRipple,
        )
    }
}

private val RowActionGap = 0.dp
