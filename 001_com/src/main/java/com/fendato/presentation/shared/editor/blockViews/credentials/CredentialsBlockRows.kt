/*
 * Renders a list of credential fields as rows in an editor block, with a desktop layout (fixed
 * label column, hover-faded actions) and a mobile layout (label above value, inset dividers).
 * CredentialFieldRows makes one CredentialSecretReader and passes it to every CredentialFieldRow.
 * Each row keeps its own remembered state: the revealed value, decoded note text, a
 * reading-in-progress flag and a copied flag. Secret reads go through readAfterUnlock in a
 * coroutine. A successful read reveals the value for a 20-second window, drawn as a shrinking bar,
 * and a copy swaps the copy icon for a check for 1.3 seconds. The top-level helpers after
 * CredentialIconButton do the same copy and reveal steps on explicitly passed MutableState
 * holders.
 */
package com.fendato.presentation.shared.editor.blockViews.credentials

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.domain.credentials.CredentialUnlockSession
import com.fendato.domain.credentials.CredentialVault
import com.fendato.domain.model.CredentialField
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.domain.util.system.rememberDeviceLockPrompt
import org.koin.compose.koinInject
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
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.fendato.domain.model.CredentialFieldKind
import com.fendato.presentation.shared.components.smallRoundedCornerShape
import com.fendato.presentation.shared.components.subtleFillColor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.fendato.presentation.shared.components.fendatoBorderColor
import com.fendato.presentation.shared.components.fendatoBorderWidth
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.credentials_empty
import fendato.shared.generated.resources.credentials_waiting_for_key
import fendato.shared.generated.resources.lock
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import androidx.compose.ui.graphics.painter.Painter
import com.fendato.presentation.shared.components.IconTooltip
import fendato.shared.generated.resources.check
import fendato.shared.generated.resources.cloud_hide_password
import fendato.shared.generated.resources.cloud_show_password
import fendato.shared.generated.resources.copy
import fendato.shared.generated.resources.eye_closed
import fendato.shared.generated.resources.eye_open
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.Dp
import com.fendato.domain.util.system.showNativeToast
import kotlinx.coroutines.CoroutineScope
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * Reveal window length in milliseconds; it has the same value as RevealTimerAnimationMillis below.
 */
private const val PASSWORD_REVEAL_MILLIS = 20_000
/**
 * Duration of the copied check mark; it has the same value as CopiedFeedbackMillis below.
 */
private const val COPIED_CHECK_MILLIS = 1_300L
private const val HIDDEN_PASSWORD = "\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022"
/**
 * Fixed width of the desktop label column, so values start at the same x position in every row.
 */
private val DesktopLabelWidth = 120.dp
private val DesktopRowMinHeight = 38.dp
/**
 * Extra bottom padding animated in while a value is revealed, to make room for the timer bar.
 */
private val RevealTimerSpace = 12.dp
private val RowActionGap = 8.dp
/**
 * Lifts the 2dp timer bar off the row's bottom edge. On desktop the bar sits 8 to 10dp above the
 * bottom, inside the 12dp RevealTimerSpace, which leaves a 2dp gap below the row content.
 */
private val RevealTimerBottomGap = 8.dp

/**
 * Takes the vault and unlock session from Koin plus the platform device-lock prompt. It remembers
 * one reader keyed on all three, so a new reader is built only when one of them changes.
 */
@Composable
fun rememberCredentialSecretReader(): CredentialSecretReader {
    val vault = koinInject<CredentialVault>()
    val unlockSession = koinInject<CredentialUnlockSession>()
    val deviceLockPrompt = rememberDeviceLockPrompt()
    return remember(vault, unlockSession, deviceLockPrompt) {
        CredentialSecretReader(vault, unlockSession, deviceLockPrompt)
    }
}

/**
 * Draws a top divider, then one row per field. All rows share a single secret reader. The column
 * gets 6dp padding on desktop and none on mobile.
 */
@Composable
fun CredentialFieldRows(
    fields: List<CredentialField>,
    lockedFieldIds: Set<String>,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
) {
    val secretReader = rememberCredentialSecretReader()
    CredentialsDivider()
    Column(
        modifier = Modifier.fillMaxWidth().padding(all = if (isDesktopPlatform()) 6.dp else 0.dp),
    ) {
        // key(field.id) ties each row's remembered state (revealed value, timers, flags) to its
        // field, so that state follows the field when the list is reordered or changes.
        fields.forEachIndexed { index, field ->
            key(field.id) {
                // On mobile, rows after the first are separated by an inset divider
                if (index > 0 && !isDesktopPlatform()) {
                    CredentialsDivider(Modifier.padding(start = 16.dp))
                }
                CredentialFieldRow(
                    field = field,
                    isLocked = field.id in lockedFieldIds,
                    secretReader = secretReader,
                    inSelectionMode = inSelectionMode,
                    onToggleSelection = onToggleSelection,
                )
            }
        }
    }
}

/**
 * Used both as the bar animation's duration and as the delay before hiding the value, so the bar
 * reaches zero just as the value disappears.
 */
private const val RevealTimerAnimationMillis = 20_000

private const val CopiedFeedbackMillis = 1_300L

/**
 * One credential row. Tapping copies the value, or toggles selection while in selection mode.
 * Long-press toggles selection on mobile only. The reveal and copy actions read secrets through
 * the shared reader. A successful read sets revealedPassword, which drives the reveal timer, the
 * extra bottom space and the progress bar.
 */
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
    // One source is used for hover tracking. It only gets hover events on desktop, where hoverable
    // is attached, so isHovered stays false on mobile.
    val source = remember { MutableInteractionSource() }
    val hoverSource = source
    val isHovered by hoverSource.collectIsHoveredAsState()
    // Keyed on encryptedValue: when the stored ciphertext changes, any revealed plaintext and
    // decoded note text are dropped and start again from null.
    var revealedPassword by remember(field.encryptedValue) { mutableStateOf<String?>(null) }
    var noteText by remember(field.encryptedValue) { mutableStateOf<String?>(null) }
    // Not keyed, so it survives value changes. While true, copy and reveal start no further read.
    var isReadingSecret by remember { mutableStateOf(false) }
    var showsCopied by remember { mutableStateOf(false) }
    val copiedMessage = field.kind.copiedMessage()
    // Every kind other than USERNAME counts as secret. A secret has a value only when
    // encryptedValue is non-null, and a username only when plainValue is non-empty. For example, a
    // NOTE with null ciphertext counts as empty whatever its plainValue holds.
    val isSecret = field.kind != CredentialFieldKind.USERNAME
    val hasValue = if (isSecret) {
        field.encryptedValue != null
    } else {
        field.plainValue.isNotEmpty()
    }
    // A locked field is unusable even when it holds a value. This flag gates copy, reveal and
    // whether the actions are shown.
    val canUseValue = hasValue && !isLocked
    val isRevealed = revealedPassword != null
    // Keyed on isRevealed, so every change of the reveal state creates a fresh Animatable at 1f,
    // and each new reveal starts with a full bar.
    val revealTimeLeft = remember(isRevealed) { Animatable(1f) }
    // Animates the row's bottom space between 0 and 12dp, so the row grows and shrinks smoothly as
    // the bar appears and disappears.
    val revealTimerSpace by animateDpAsState(if (isRevealed) RevealTimerSpace else 0.dp)
    // A revealed value is hidden again once the reveal timer has run out.
    LaunchedEffect(isRevealed) {
        if (isRevealed) {
            // The animation runs in a child coroutine, so the 20000 ms delay below runs alongside
            // it. If the user hides the value first, isRevealed changes and the effect is
            // cancelled, stopping both.
            launch {
                revealTimeLeft.animateTo(
                    targetValue = 0f,
                    animationSpec = tween(durationMillis = RevealTimerAnimationMillis, easing = LinearEasing)
                )
            }
            delay(RevealTimerAnimationMillis.toLong())
            revealedPassword = null
        }
    }
    // Notes are decoded without an unlock as soon as the row is shown unlocked. The effect runs
    // again when the ciphertext or the lock state changes. While locked, the value view shows the
    // waiting message instead of the note.
    LaunchedEffect(field.encryptedValue, isLocked) {
        if (field.kind == CredentialFieldKind.NOTE && field.encryptedValue != null && !isLocked) {
            noteText = secretReader.readWithoutUnlock(field)
        }
    }
    // Clears the check mark 1300 ms after it appears. A second copy while it is still true does
    // not restart this effect, so the mark still goes away 1.3 s after the first copy.
    LaunchedEffect(showsCopied) {
        if (showsCopied) {
            delay(CopiedFeedbackMillis)
            showsCopied = false
        }
    }
    // Usernames are copied at once from plainValue. Secret kinds always go through
    // readAfterUnlock, even when the value is already revealed. A successful read also reveals the
    // value, which starts the 20-second timer, and updates the note text. A null result changes
    // nothing except clearing the reading flag.
    fun copyValue() {
        if (!canUseValue || isReadingSecret) return
        if (field.kind == CredentialFieldKind.USERNAME) {
            clipboardManager.setText(AnnotatedString(field.plainValue))
            showsCopied = true
            return
        }
        val encryptedValue = field.encryptedValue ?: return
        scope.launch {
            // The flag blocks further copy and reveal attempts until this read completes.
            isReadingSecret = true
            val value = secretReader.readAfterUnlock(field)
            if (value != null) {
                revealedPassword = value
                if (field.kind == CredentialFieldKind.NOTE) noteText = value
                clipboardManager.setText(AnnotatedString(value))
                showsCopied = true
            }
            isReadingSecret = false
        }
    }
    // A separate interaction source for the value area. With indication null, tapping the value
    // shows no ripple.
    val clickSource = remember { MutableInteractionSource() }
    // Desktop gets no long-click, so selection there is changed only by tapping while in selection
    // mode.
    val onLongClick: (() -> Unit)? = if (isDesktopPlatform()) null else onToggleSelection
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
    // Actions are hidden when the value cannot be used, and while the row is in selection mode.
    val showsActions = canUseValue && !inSelectionMode
    // Takes a modifier so the desktop layout can fade the actions in and out while keeping their
    // space.
    val actions: @Composable (Modifier) -> Unit = { modifier ->
        CredentialRowActions(
            field = field,
            isRevealed = isRevealed,
            showsCopied = showsCopied,
            onToggleReveal = {
                if (isRevealed) {
                    // Hiding is immediate and needs no unlock. The reveal timer effect is then
                    // cancelled because isRevealed turns false.
                    revealedPassword = null
                } else {
                    val encryptedValue = field.encryptedValue
                    if (canUseValue && encryptedValue != null && !isReadingSecret) {
                        // Reveal reads after unlock like copy does, but it leaves the clipboard
                        // and the copied flag untouched.
                        scope.launch {
                            isReadingSecret = true
                            val value = secretReader.readAfterUnlock(field)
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
    // Clips the row to the small rounded shape. On desktop, hovering fills it with the subtle fill
    // colour.
    val modifier = Modifier
        .fillMaxWidth()
        .clip(smallRoundedCornerShape)
        .then(
            if (isDesktopPlatform()) {
                Modifier.hoverable(hoverSource).background(
                    if (isHovered) subtleFillColor() else Color.Transparent
                )
            } else {
                Modifier
            }
        )
    Box(modifier = modifier) {
        if (isDesktopPlatform()) {
            // Desktop layout: label box 120dp wide, a 12dp gap, the value taking the remaining
            // width, then the actions. All three are at least 38dp tall.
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
                        // At alpha 0 the actions keep their space, so the row width does not jump
                        // on hover. They show while the row is hovered or revealed or showing the
                        // check. Alpha does not block input, so the buttons can still receive
                        // clicks while invisible.
                        actions(if (isHovered || isRevealed || showsCopied) Modifier.alpha(1f) else Modifier.alpha(0f))
                    }
                }
            }
        } else {
            // Mobile layout: label stacked 2dp above the value in a weighted column. The bottom
            // padding is 10dp plus the animated reveal space, so 22dp while revealed.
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
            // The bar is an overlay aligned to the Box's bottom-start, inside the space that
            // revealTimerSpace added.
            val barColor = MaterialTheme.colorScheme.primary
            val modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(horizontal = if (isDesktopPlatform()) 8.dp else 16.dp)
                .padding(bottom = RevealTimerBottomGap)
                .height(2.dp)
                .drawBehind {
                    // First draws a faint full-width track at 0.18 alpha. Then it draws a gradient
                    // fill whose width is the track width times revealTimeLeft; for example, 5 s
                    // into 20 s the value is 0.75, so a 300px bar fills 225px. Reading the
                    // Animatable inside drawBehind makes it redraw each frame without recomposing,
                    // and the 999 corner radius gives fully rounded ends on the 2dp height.
                    val brush = Brush.horizontalGradient(listOf(barColor.copy(alpha = 0.10f), barColor.copy(alpha = 0.50f)))
                    drawRoundRect(
                        color = barColor.copy(alpha = 0.18f),
                        cornerRadius = CornerRadius(999f, 999f)
                    )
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

/**
 * Shows the custom label returned by shownCredentialLabel. If that is blank, it falls back to the
 * kind's display label, in one line with an ellipsis.
 */
@Composable
private fun CredentialFieldLabel(field: CredentialField, style: TextStyle) {
    val fallback = field.kind.displayLabel()
    val custom = shownCredentialLabel(field.label)
    Text(
        text = custom.ifBlank { fallback },
        style = style,
        color = MaterialTheme.colorScheme.outline,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/**
 * Shared divider drawn with the app's border width and border colour.
 */
@Composable
fun CredentialsDivider(modifier: Modifier = Modifier) {
    HorizontalDivider(
        modifier = modifier,
        thickness = fendatoBorderWidth,
        color = fendatoBorderColor,
    )
}

/**
 * Chooses what to show in the value slot. A locked field shows a lock and the waiting message,
 * then returns early. Branches are then checked in order: a non-empty username; a secret with
 * ciphertext, where notes always show their decoded text (blank until decoded), passwords show
 * monospace when revealed and otherwise masked; anything else shows the empty-state string.
 */
@Composable
private fun CredentialFieldValue(
    field: CredentialField,
    revealedPassword: String?,
    noteText: String?,
    isLocked: Boolean,
) {
    val body = MaterialTheme.typography.bodyLarge
    val outline = MaterialTheme.colorScheme.outline
    val onSurface = MaterialTheme.colorScheme.onSurface
    if (isLocked) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                painter = painterResource(Res.drawable.lock),
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = outline,
            )
            Spacer(Modifier.width(6.dp))
            Text(stringResource(Res.string.credentials_waiting_for_key), style = body, color = outline)
        }
        return
    }

    when {
        field.kind == CredentialFieldKind.USERNAME && field.plainValue.isNotEmpty() -> {
            Text(
                text = field.plainValue,
                style = body,
                color = onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        field.kind != CredentialFieldKind.USERNAME && field.encryptedValue != null -> {
            when {
                // Notes are never masked. This branch comes before the revealedPassword check, so
                // even a revealed note shows noteText.
                field.kind == CredentialFieldKind.NOTE -> {
                    Text(
                        text = noteText ?: "",
                        style = body,
                        color = onSurface,
                    )
                }
                revealedPassword != null -> {
                    Text(
                        text = revealedPassword,
                        style = body.copy(fontFamily = FontFamily.Monospace),
                        color = onSurface,
                    )
                }
                else -> {
                    // Masked placeholder while the value stays hidden
                    Text(
                        text = "••••••••••••",
                        style = body.copy(letterSpacing = 2.sp),
                        color = outline,
                        maxLines = 1,
                    )
                }
            }
        }
        else -> {
            Text(
                text = stringResource(Res.string.credentials_empty),
                style = body,
                color = outline,
            )
        }
    }
}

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
    // Icons are spaced 8dp apart on desktop. On mobile they sit flush, since each mobile button is
    // already 40dp wide.
    Row(
        modifier,
        horizontalArrangement = Arrangement.spacedBy(if (isDesktopPlatform()) RowActionGap else 0.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only passwords get a reveal toggle. Usernames and notes show just the copy button.
        if (field.kind == CredentialFieldKind.PASSWORD) {
            CredentialIconButton(
                painterResource(if (isRevealed) Res.drawable.eye_closed else Res.drawable.eye_open),
                if (isRevealed) stringResource(Res.string.cloud_hide_password)
                else stringResource(Res.string.cloud_show_password),
                onToggleReveal,
                showsRipple = false,
            )
        }
        // While showsCopied is true, the copy icon becomes a check tinted with the primary colour.
        CredentialIconButton(
            painterResource(if (showsCopied) Res.drawable.check else Res.drawable.copy),
            field.kind.copyDescription(),
            onCopy,
            tint = if (showsCopied) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline,
            showsRipple = false,
        )
    }
}

/**
 * Wraps the icon button in a tooltip whose text is the same as the content description.
 */
@Composable
fun CredentialIconButton(
    painter: Painter,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tint: Color = MaterialTheme.colorScheme.outline,
    showsRipple: Boolean = true,
) {
    IconTooltip(text = contentDescription) {
        FileExplorerIconButton(
            modifier = modifier,
            painter = painter,
            contentDescription = contentDescription,
            onClick = onClick,
            tint = tint,
            showsRipple = showsRipple,
        )
    }
}


/**
 * Thin accessors that read and write the passed state holders, used by the copy and reveal helpers
 * below.
 */
private fun isReadingSecret(state: MutableState<Boolean>): Boolean = state.value

private fun revealedPassword(state: MutableState<String?>): String? = state.value

private fun setRevealedPassword(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun noteText(state: MutableState<String?>): String? = state.value

private fun setReadingSecret(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun showsCopied(state: MutableState<Boolean>): Boolean = state.value

private fun setShowsCopied(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun revealTimerSpace(state: State<Dp>): Dp = state.value

/**
 * Puts the text on the clipboard, sets the copied flag and shows a native toast with the kind's
 * copied message.
 */
private fun copyToClipboard(
    clipboardManager: ClipboardManager,
    copiedMessage: String,
    showsCopiedState: MutableState<Boolean>,
    value: String,
) {
    clipboardManager.setText(AnnotatedString(value))
    setShowsCopied(showsCopiedState, true)
    showNativeToast(copiedMessage)
}

/**
 * Copies the value already on screen; otherwise reads the secret after unlocking and copies it.
 * Does nothing while a secret is being read or when the value may not be used.
 */
private fun copyValue(
    canUseValue: Boolean,
    field: CredentialField,
    scope: CoroutineScope,
    isReadingSecretState: MutableState<Boolean>,
    revealedPasswordState: MutableState<String?>,
    noteTextState: MutableState<String?>,
    clipboardManager: ClipboardManager,
    copiedMessage: String,
    showsCopiedState: MutableState<Boolean>,
    secretReader: CredentialSecretReader,
) {
    if (!canUseValue || isReadingSecret(isReadingSecretState)) return
    // As a when expression with no else branch, it must cover every CredentialFieldKind. A
    // username always yields its plainValue; a password or note yields null until it has been
    // revealed or decoded.
    val valueOnScreen = when (field.kind) {
        CredentialFieldKind.USERNAME -> field.plainValue
        CredentialFieldKind.PASSWORD -> revealedPassword(revealedPasswordState)
        CredentialFieldKind.NOTE -> noteText(noteTextState)
    }
    // For example, an already revealed password is copied straight away with no unlock, while a
    // hidden one falls through to an unlocked read.
    if (valueOnScreen != null) {
        copyToClipboard(clipboardManager, copiedMessage, showsCopiedState, valueOnScreen)
        return
    }
    // The flag is set before launching, so a second call during the read returns at the guard. The
    // finally block clears it even if the read throws or is cancelled.
    setReadingSecret(isReadingSecretState, true)
    scope.launch {
        try {
            secretReader.readAfterUnlock(field)?.let { secret ->
                copyToClipboard(clipboardManager, copiedMessage, showsCopiedState, secret)
            }
        } finally {
            setReadingSecret(isReadingSecretState, false)
        }
    }
}

/** Hides a revealed password, or reads it after unlocking and reveals it. */
private fun toggleReveal(
    canUseValue: Boolean,
    scope: CoroutineScope,
    revealedPasswordState: MutableState<String?>,
    isReadingSecretState: MutableState<Boolean>,
    secretReader: CredentialSecretReader,
    field: CredentialField,
) {
    // Hiding does not check canUseValue, so a revealed value can be hidden even after the field
    // becomes locked.
    if (revealedPassword(revealedPasswordState) != null) {
        setRevealedPassword(revealedPasswordState, null)
        return
    }
    if (!canUseValue || isReadingSecret(isReadingSecretState)) return
    setReadingSecret(isReadingSecretState, true)
    scope.launch {
        try {
            // The read result is stored as is; a null result leaves the password hidden.
            setRevealedPassword(revealedPasswordState, secretReader.readAfterUnlock(field))
        } finally {
            setReadingSecret(isReadingSecretState, false)
        }
    }
}

// Reveal and copy actions shown in a credential field row.
@Composable
private fun CredentialFieldRowActions(
    field: CredentialField,
    isRevealed: Boolean,
    revealedPassword: MutableState<String?>,
    canUseValue: Boolean,
    scope: CoroutineScope,
    secretReader: CredentialSecretReader,
    noteText: MutableState<String?>,
    clipboardManager: ClipboardManager,
    copiedMessage: String,
    showsCopied: MutableState<Boolean>,
    isReadingSecret: MutableState<Boolean>,
    modifier: Modifier,
) {
    // Remembers the two callbacks keyed on their inputs, so they stay the same objects across
    // recompositions. They pass the state holders themselves, so each call sees the values current
    // at that moment.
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
    // Fill width scales with the remaining time. The corner radius is half the height, which gives
    // pill-shaped ends; for example, a 4px-high bar gets a 2px radius.
    val barWidth = size.width * revealTimeLeft.value
    drawRoundRect(
        color = barColor,
        size = size.copy(width = barWidth),
        cornerRadius = CornerRadius(x = size.height / 2, y = size.height / 2),
    )
}

/**
 * A circular icon button: 28dp with a 16dp icon on desktop, 40dp with an 18dp icon on mobile. With
 * showsRipple false it uses clickable with a null interaction source and null indication, so a
 * press shows no visual feedback.
 */
@Composable
private fun FileExplorerIconButton(
    painter: Painter,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tint: Color,
    showsRipple: Boolean,
) {
    val buttonSize = if (isDesktopPlatform()) 28.dp else 40.dp
    val buttonModifier =
        modifier
            .size(buttonSize)
            .clip(CircleShape)
            .then(
                if (showsRipple) {
                    Modifier.clickable(onClick = onClick)
                } else {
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
            contentDescription = contentDescription,
            modifier = Modifier.size(iconSize),
            tint = tint,
        )
    }
}
