package com.fendato.presentation.shared.editor.blockViews.credentials

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.CredentialField
import com.fendato.domain.util.system.isDesktopPlatform
import kotlinx.coroutines.CoroutineScope

// Reveal and copy actions shown in a credential field row.
@Composable
private fun CredentialFieldRowActions(
    field: CredentialField,
    isRevealed: Boolean,
    revealedPassword: MutableState<String>,
    canUseValue: Boolean,
    scope: CoroutineScope,
    secretReader: CredentialSecretReader,
    noteText: MutableState<String>,
    clipboardManager: ClipboardManager,
    copiedMessage: String,
    showsCopied: MutableState<Boolean>,
    isReadingSecret: MutableState<Boolean>,
    modifier: Modifier,
) {
    // Both callbacks are remembered so the lambdas keep their identity across recompositions until
    // a key changes; the state holders are read only when a callback runs.
    CredentialRowActions(
        field = field,
        isRevealed = isRevealed,
        showsCopied = showsCopied.value,
        onToggleReveal = remember(revealedPassword, canUseValue, scope, secretReader, field) {
            { toggleReveal(canUseValue, scope, revealedPassword, isReadingSecret, secretReader, field) }
        },
        onCopy = remember(
            canUseValue,
            field,
            revealedPassword,
            noteText,
            clipboardManager,
            copiedMessage,
            scope,
            secretReader,
        ) {
            {
                copyValue(
                    canUseValue,
                    field,
                    scope,
                    isReadingSecret,
                    revealedPassword,
                    noteText,
                    clipboardManager,
                    copiedMessage,
                    showsCopied,
                    secretReader,
                )
            }
        },
        modifier = modifier,
    )
}

// Draws the remaining reveal time as a rounded bar whose width shrinks with the animation.
private fun DrawScope.drawRevealBar(
    barColor: Color,
    revealTimeLeft: Animatable<Float, AnimationVector1D>,
) {
    // The bar width scales with the animated fraction: a 200 px wide area at 0.25 draws a 50 px
    // bar, and 0 leaves nothing visible.
    val barWidth = size.width * revealTimeLeft.value
    // A corner radius of half the height gives the bar fully rounded ends.
    drawRoundRect(
        color = barColor,
        size = size.copy(width = barWidth),
        cornerRadius = CornerRadius(x = size.height / 2, y = size.height / 2),
    )
}

/**
 * Round icon button that can be shown with or without a press ripple.
 */
@Composable
private fun CredentialIconButton(
    painter: Painter,
    description: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tint: Color,
    showsRipple: Boolean,
) {
    // Desktop gets a smaller touch target than mobile.
    val buttonSize = if (isDesktopPlatform()) 28.dp else 40.dp
    // Clipping to a circle before clickable keeps the ripple inside the round button.
    val buttonModifier =
        modifier
            .size(buttonSize)
            .clip(CircleShape)
            .then(
                if (showsRipple) {
                    Modifier.clickable(onClick = onClick)
                } else {
                    // With no interaction source and no indication, the button still responds to
                    // clicks but shows no ripple.
                    Modifier.clickable(
                        interactionSource = null,
                        indication = null,
                        onClick = onClick,
                    )
                },
            )
    Box(
        modifier = buttonModifier,
        contentAlignment = Alignment.Center,
    ) {
        val iconSize = if (isDesktopPlatform()) 16.dp else 18.dp
        Icon(
            painter = painter,
            contentDescription = description,
            modifier = Modifier.size(iconSize),
            tint = tint,
        )
    }
}
