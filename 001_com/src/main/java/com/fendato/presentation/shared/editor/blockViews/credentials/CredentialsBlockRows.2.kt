package com.fendato.presentation.shared.editor.blockViews.credentials

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.CredentialField
import com.fendato.domain.model.CredentialFieldKind
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.smallRoundedCornerShape
import com.fendato.presentation.shared.components.subtleFillColor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val RevealTimerAnimationMillis = 20_000

private const val CopiedFeedbackMillis = 1_300L

@Composable
private fun CredentialFieldRow(
    field: CredentialField,
    isLocked: Boolean,
    secretReader: CredentialSecretReader,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit
) {
    val clipboardManager = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    val source = remember { MutableInteractionSource() }
    val hoverSource = source
    val isHovered by hoverSource.collectIsHoveredAsState()
    // Keyed on the ciphertext, so a changed stored value drops any decrypted text held for the old
    // one.
    var revealedPassword by remember(field.encryptedValue) { mutableStateOf<String?>(null) }
    var noteText by remember(field.encryptedValue) { mutableStateOf<String?>(null) }
    var isReadingSecret by remember { mutableStateOf(false) }
    var showsCopied by remember { mutableStateOf(false) }
    val copiedMessage = copiedMessage(field.kind)
    // Every kind except USERNAME is stored encrypted, so its presence is judged by encryptedValue
    // and not by plainValue.
    val isSecret = field.kind != CredentialFieldKind.USERNAME
    val hasValue = if (isSecret) {
        field.encryptedValue != null
    } else {
        field.plainValue.isNotEmpty()
    }
    val canUseValue = hasValue && !isLocked
    val isRevealed = revealedPassword != null
    // Keyed on isRevealed, so each new reveal starts with a fresh bar at full length (1f).
    val revealTimeLeft = remember(isRevealed) { Animatable(1f) }
    val revealTimerSpace by animateDpAsState(if (isRevealed) RevealTimerSpace else 0.dp)
    // A revealed value is hidden again once the reveal timer has run out.
    LaunchedEffect(isRevealed) {
        if (isRevealed) {
            // The bar animation runs in its own child coroutine so the delay below runs alongside
            // it. If isRevealed turns false early, leaving the effect cancels both.
            launch {
                revealTimeLeft.animateTo(
                    targetValue = 0f,
                    animationSpec = tween(durationMillis = RevealTimerAnimationMillis, easing = LinearEasing)
                )
            }
            // The delay equals the animation length (20 s), so the value is hidden just as the bar
            // reaches zero.
            delay(RevealTimerAnimationMillis.toLong())
            revealedPassword = null
        }
    }
    // Notes are decrypted up front so their text can be shown without a tap. This re-runs when the
    // lock is lifted, and it reads nothing while locked.
    LaunchedEffect(field.encryptedValue, isLocked) {
        if (field.kind == CredentialFieldKind.NOTE && field.encryptedValue != null && !isLocked) {
            noteText = secretReader.readWithoutUnlock(field)
        }
    }
    LaunchedEffect(showsCopied) {
        if (showsCopied) {
            delay(CopiedFeedbackMillis)
            showsCopied = false
        }
    }
    fun copyValue() {
        // isReadingSecret stops a second tap from starting another decryption while one is in
        // flight.
        if (!canUseValue || isReadingSecret) return
        // Usernames are plain text and go straight to the clipboard with no decryption.
        if (field.kind == CredentialFieldKind.USERNAME) {
            clipboardManager.setText(AnnotatedString(field.plainValue))
            showsCopied = true
            return
        }
        val encryptedValue = field.encryptedValue ?: return
        scope.launch {
            isReadingSecret = true
            // A null result changes nothing and copies nothing. On success, copying also reveals
            // the value, which starts the reveal timer.
            val value = secretReader.read(encryptedValue, fallbackPassword = null)
            if (value != null) {
                revealedPassword = value
                if (field.kind == CredentialFieldKind.NOTE) noteText = value
                clipboardManager.setText(AnnotatedString(value))
                showsCopied = true
            }
            isReadingSecret = false
        }
    }
    val clickSource = remember { MutableInteractionSource() }
    // Long press toggles selection only off desktop.
    val onLongClick: (() -> Unit)? = if (isDesktopPlatform()) null else onToggleSelection
    // While selecting, a tap toggles selection instead of copying.
    val onClick = {
        if (inSelectionMode) {
            onToggleSelection()
        } else {
            copyValue()
        }
    }
    val valueModifier = Modifier.combinedClickable(
        interactionSource = clickSource,
        indication = null,
        onLongClick = onLongClick,
        onClick = onClick
    )
    // Actions are hidden when locked, when the field is empty, or during selection.
    val showsActions = canUseValue && !inSelectionMode
    val actions: @Composable (Modifier) -> Unit = { modifier ->
        CredentialFieldActions(
            field = field,
            isRevealed = isRevealed,
            isReadingSecret = isReadingSecret,
            showsCopied = showsCopied,
            onToggleReveal = {
                if (isRevealed) {
                    // Clearing the value flips isRevealed, which cancels the running timer effect.
                    revealedPassword = null
                } else {
                    val encryptedValue = field.encryptedValue
                    // These are the same guards as in copyValue, so reveal and copy cannot decrypt
                    // at the same time.
                    if (canUseValue && encryptedValue != null && !isReadingSecret) {
                        scope.launch {
                            isReadingSecret = true
                            val value = secretReader.read(encryptedValue, fallbackPassword = null)
                            if (value != null) {
                                revealedPassword = value
                                if (field.kind == CredentialFieldKind.NOTE) noteText = value
                            }
                            isReadingSecret = false
                        }
                    }
                }
            },
            onCopy = { copyValue() },
            modifier = modifier
        )
    }
    val modifier = Modifier
        .fillMaxWidth()
        .clip(smallRoundedCornerShape)
        .then(
            if (isDesktopPlatform()) {
                // Hover tracking and the hover highlight exist on desktop only. isHovered
                // therefore stays false elsewhere.
                Modifier.hoverable(hoverSource).background(
                    if (isHovered) subtleFillColor() else Color.Transparent
                )
            } else {
                Modifier
            }
        )
    Box(modifier = modifier) {
        if (isDesktopPlatform()) {
            val modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, end = 8.dp, bottom = revealTimerSpace)
            Row(
                modifier = modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Box(
                    modifier = Modifier
                        .width(DesktopLabelWidth)
                        .heightIn(min = DesktopRowMinHeight),
                    contentAlignment = Alignment.CenterStart
                ) { CredentialFieldLabel(field = field, style = MaterialTheme.typography.bodyLarge) }
                Spacer(Modifier.width(12.dp))
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .heightIn(min = DesktopRowMinHeight)
                        .then(valueModifier)
                        .padding(vertical = 8.dp),
                    contentAlignment = Alignment.CenterStart
                ) { CredentialFieldValue(field, revealedPassword, noteText, isLocked) }
                if (showsActions) {
                    Spacer(Modifier.width(8.dp))
                    Box(modifier = Modifier.heightIn(min = DesktopRowMinHeight), contentAlignment = Alignment.Center) {
                        // The actions are made transparent rather than removed, so their space
                        // stays reserved and the value's width does not jump on hover.
                        actions(if (isHovered || isRevealed || showsCopied) Modifier.alpha(1f) else Modifier.alpha(0f))
                    }
                }
            }
        } else {
            val modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 16.dp,
                    top = 10.dp,
                    end = 8.dp,
                    bottom = 10.dp + revealTimerSpace
                )
            Row(
                modifier = modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    CredentialFieldLabel(field = field, style = MaterialTheme.typography.labelSmall)
                    Spacer(Modifier.height(2.dp))
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .then(valueModifier),
                        contentAlignment = Alignment.TopStart
                    ) { CredentialFieldValue(field, revealedPassword, noteText, isLocked) }
                }
                if (showsActions) {
                    actions(Modifier)
                }
            }
        }
        if (isRevealed) {
            val barColor = MaterialTheme.colorScheme.primary
            val modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(horizontal = if (isDesktopPlatform()) 8.dp else 16.dp)
                .padding(bottom = RevealTimerBottomGap)
                .height(2.dp)
                .drawBehind {
                    // First a faint full-width track is drawn, then the gradient fill, whose width
                    // is the remaining fraction. For example, 10 s into a 20 s reveal the fraction
                    // is 0.5, so the fill covers half the width.
                    val brush = Brush.horizontalGradient(listOf(barColor.copy(alpha = 0.10f), barColor.copy(alpha = 0.50f)))
                    // A 999 corner radius is clamped to half the 2dp height, which gives
                    // pill-shaped ends.
                    drawRoundRect(
                        color = barColor.copy(alpha = 0.18f),
                        cornerRadius = CornerRadius(999f, 999f)
                    )
                    // revealTimeLeft is read here in the draw phase, so the animation only redraws
                    // the bar and does not recompose the row.
                    drawRoundRect(
                        brush = brush,
                        cornerRadius = CornerRadius(999f, 999f),
                        size = Size(width = size.width * revealTimeLeft.value, height = size.height)
                    )
                }
            Box(modifier = modifier)
        }
    }
}
