/*
 * Builds the chat's input bar as one composable plus a private round-button helper. The caller
 * owns the text: the field shows `text`, reports edits through `onTextChange`, and sending or
 * stopping only calls `onSend` or `onStop`. The model pill is handed the `RagViewModel` itself.
 * The settings button only calls `onOpenAiSettings`; on desktop the caller's `aiSettingsVisible`
 * flag then decides whether the menu under that button is open, and every menu option closes it
 * before opening its screen. `RoundAction` draws each circular button and switches its fill and
 * icon colour together on one highlighted flag.
 */
package com.fendato.presentation.ai.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.ai.RagViewModel
import com.fendato.presentation.shared.components.FendatoBlur
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import com.fendato.presentation.shared.components.FendatoDesktopMenuOption
import com.fendato.presentation.shared.components.IconTooltip
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeEffect
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.ai_ask_fendato
import fendato.shared.generated.resources.ai_external_ai
import fendato.shared.generated.resources.ai_fine_tuning
import fendato.shared.generated.resources.ai_local_ai
import fendato.shared.generated.resources.ai_settings_title
import fendato.shared.generated.resources.import_stop
import org.jetbrains.compose.resources.stringResource

/**
 * The chat's input: model picker, AI settings and the text field with send or stop. On desktop
 * the settings open as a menu at their button; Enter sends and Shift+Enter starts a new line.
 * With transition scopes given, the bar morphs from the bottom bar's pill.
 */
@Composable
fun ChatInputBar(
    text: String,
    onTextChange: (String) -> Unit,
    onSend: () -> Unit,
    enabled: Boolean,
    isLoading: Boolean,
    onStop: () -> Unit,
    hazeState: HazeState,
    viewModel: RagViewModel,
    sharedTransitionScope: SharedTransitionScope?,
    animatedVisibilityScope: AnimatedVisibilityScope?,
    onOpenAiSettings: () -> Unit,
    aiSettingsVisible: Boolean,
    onDismissAiSettings: () -> Unit,
    onOpenLocalSettings: () -> Unit,
    onOpenExternalSettings: () -> Unit,
    onOpenFineTuning: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(24.dp)
    // The shared-bounds modifier needs both scopes. If either is null the bar uses a plain
    // Modifier and simply appears without morphing, so it also works outside an animated
    // transition.
    val sharedBounds = if (sharedTransitionScope != null && animatedVisibilityScope != null) {
        with(sharedTransitionScope) {
            Modifier.sharedBounds(rememberSharedContentState(key = "bottomBarPill"), animatedVisibilityScope)
        }
    } else {
        Modifier
    }
    // Modifier order matters here. The outer padding comes before the shared bounds, so the morph
    // ignores the margin. The clip comes before the blur and the 70% surface tint, so both stay
    // inside the 24dp rounded shape. The inner padding comes last, so only the content is inset.
    // Desktop gets 32dp side margins and other platforms 16dp.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = if (isDesktopPlatform()) 32.dp else 16.dp, vertical = 16.dp)
            .then(sharedBounds)
            .clip(shape)
            .hazeEffect(state = hazeState, style = FendatoBlur.regular)
            .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.7f), shape)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Box(Modifier.fillMaxWidth()) {
            // The hint is a separate Text stacked under the field in the same Box. It is shown
            // only while `text` is exactly empty, so even a single space hides it.
            if (text.isEmpty()) {
                Text(
                    stringResource(Res.string.ai_ask_fendato),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.45f),
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
            BasicTextField(
                value = text,
                onValueChange = onTextChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .onPreviewKeyEvent { event ->
                        val isPlainEnter = event.key == Key.Enter && !event.isShiftPressed
                        // `onPreviewKeyEvent` sees keys before the field does. On desktop a plain
                        // Enter key-down is consumed by returning true, so no newline is typed;
                        // this holds even when `enabled` is false and nothing is sent.
                        // Shift+Enter, key-up events and every key on other platforms return false
                        // and reach the field.
                        if (isPlainEnter && event.type == KeyEventType.KeyDown && isDesktopPlatform()) {
                            if (enabled) onSend()
                            true
                        } else {
                            false
                        }
                    },
                textStyle = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface),
                cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                maxLines = 6,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                keyboardActions = KeyboardActions(onSend = { if (enabled) onSend() }),
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            ModelPickerPill(viewModel = viewModel)
            Box {
                RoundAction(
                    label = stringResource(Res.string.ai_settings_title),
                    onClick = onOpenAiSettings,
                ) { Icon(Icons.Default.Tune, null, Modifier.size(18.dp)) }
                // Only desktop composes the menu here. Elsewhere this composable does not use
                // `aiSettingsVisible` or the three open callbacks.
                if (isDesktopPlatform()) {
                    FendatoDesktopMenu(expanded = aiSettingsVisible, onDismissRequest = onDismissAiSettings) {
                        // Each option dismisses the menu first and then opens its settings, so the
                        // menu is already closing when the next screen is requested.
                        FendatoDesktopMenuOption(
                            text = stringResource(Res.string.ai_local_ai),
                            onClick = { onDismissAiSettings(); onOpenLocalSettings() },
                        )
                        FendatoDesktopMenuOption(
                            text = stringResource(Res.string.ai_external_ai),
                            onClick = { onDismissAiSettings(); onOpenExternalSettings() },
                        )
                        FendatoDesktopMenuOption(
                            text = stringResource(Res.string.ai_fine_tuning),
                            onClick = { onDismissAiSettings(); onOpenFineTuning() },
                        )
                    }
                }
            }
            // This weighted empty Box takes all free width, pushing the send or stop button to the
            // end of the row.
            Box(Modifier.weight(1f))
            // While a reply is loading, Stop replaces Send. It is always highlighted and calls
            // `onStop` without checking `enabled`.
            if (isLoading) {
                RoundAction(label = stringResource(Res.string.import_stop), onClick = onStop, highlighted = true) {
                    Icon(Icons.Default.Stop, null, Modifier.size(18.dp))
                }
            } else {
                // Send needs both `enabled` and non-blank text. For example, text of three spaces
                // leaves the button unhighlighted and a click does nothing.
                RoundAction(label = "Send", onClick = { if (enabled && text.isNotBlank()) onSend() }, highlighted = text.isNotBlank()) {
                    Icon(Icons.AutoMirrored.Filled.Send, null, Modifier.size(18.dp))
                }
            }
        }
    }
}

/**
 * Draws a 34dp circular button inside a tooltip that shows `label`. With `highlighted` true the
 * fill is primary and the icon onPrimary; otherwise the fill is the background colour at half
 * opacity and the icon is onSurface.
 */
@Composable
private fun RoundAction(
    label: String,
    onClick: () -> Unit,
    highlighted: Boolean = false,
    icon: @Composable () -> Unit,
) {
    IconTooltip(label) {
        Box(
            modifier = Modifier
                .size(34.dp)
                .clip(CircleShape)
                .background(if (highlighted) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.background.copy(alpha = 0.5f))
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            // The material3 Icon uses `LocalContentColor` as its default tint. Providing it here
            // colours whatever Icon the caller passes, without each caller setting a tint.
            androidx.compose.runtime.CompositionLocalProvider(
                androidx.compose.material3.LocalContentColor provides
                    if (highlighted) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
            ) { icon() }
        }
    }
}
