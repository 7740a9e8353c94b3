package com.fendato.presentation.shared.editor.selection

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.isCtrlPressed
import androidx.compose.ui.input.pointer.isMetaPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.unit.Dp
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.ui.theme.LocalAppIsDark

/**
 * Draws the block-selection highlight and tap target over a single block.
 *
 * Two concerns, one composable:
 *
 * - **Highlight.** A translucent primary tint over [isSelected] blocks. Drawn whether or not
 *   block-selection mode is active.
 * - **Tap target.** A full-bleed overlay active in block-selection mode. On desktop a
 *   `Ctrl/Cmd`-click toggles the block's selection and a plain click leaves block selection;
 *   on touch a tap toggles.
 *
 * The selected highlight renders beneath the tap-target overlay.
 */
@Composable
fun BoxScope.BlockSelectionOverlay(
    blockId: String,
    isSelected: Boolean,
    inSelectionMode: Boolean,
    horizontalPadding: Dp,
    onToggleSelection: () -> Unit,
) {
    val isDarkTheme = LocalAppIsDark.current
    // With no cross-block selection provided, a plain desktop click does nothing at all.
    val crossBlockSelection = LocalCrossBlockSelection.current

    // The tap handler below receives positions in this overlay's own coordinates, but the
    // selection model works in window coordinates. Tracking the overlay's top-left lets
    // each tap be translated into window space.
    var selectionOverlayTopLeftInWindow by remember { mutableStateOf(Offset.Zero) }

    // Leaving block-selection with a plain click places the caret at the clicked position when
    // it lands in this block's text; otherwise the block selection is just cleared.
    val leaveBlockSelectionAt: (Offset) -> Unit = { clickInWindow ->
        crossBlockSelection?.let { selection ->
            val position = selection.positionAt(clickInWindow, true)
                // Only a block with its own text field can take the caret.
                ?.takeIf { it.blockId == blockId && selection.hasTextField(blockId) }
            val host = selection.host
            if (position != null) {
                host?.placeCaret(position)
            } else {
                host?.clearBlockSelection()
            }
        }
    }

    // Highlight is drawn independently of block-selection mode.
    if (isSelected) {
        // matchParentSize takes the block's measured size without changing it, so the highlight
        // never changes the layout.
        Box(
            Modifier
                .matchParentSize()
                .padding(horizontal = horizontalPadding)
                .background(
                    MaterialTheme.colorScheme.primary.copy(alpha = if (isDarkTheme) 0.15f else 0.1f),
                ),
        )
    }
    // Outside block-selection mode no tap target is added, so taps reach the block's own content.
    if (inSelectionMode) {
        // Desktop: Ctrl/Cmd-click toggles, a plain click leaves block selection; touch: a tap toggles
        val selectedBlocksClickModifier = if (isDesktopPlatform()) {
            Modifier
                .onGloballyPositioned { selectionOverlayTopLeftInWindow = it.positionInWindow() }
                // The whole press is handled here: the keyboard modifiers are read at press
                // time, and the release decides between toggling and leaving block selection.
                .pointerInput(blockId) {
                    awaitEachGesture {
                        awaitFirstDown()
                        // currentEvent here is still the down event, so Ctrl/Cmd is sampled at
                        // press time; releasing the key before the button still toggles.
                        val pressedKeys = currentEvent.keyboardModifiers
                        val modifierPressed = pressedKeys.isCtrlPressed || pressedKeys.isMetaPressed
                        // A cancelled press (null), such as one consumed elsewhere, ends the
                        // gesture with no toggle and no leaving of block selection.
                        val release = waitForUpOrCancellation() ?: return@awaitEachGesture
                        // Consume the release so it isn't handled again elsewhere.
                        release.consume()
                        if (modifierPressed) {
                            onToggleSelection()
                        } else {
                            // release.position is relative to the overlay, so the tracked top-left
                            // is added. For example, a top-left of (40, 120) and a release at (10,
                            // 5) give (50, 125) in the window.
                            leaveBlockSelectionAt(selectionOverlayTopLeftInWindow + release.position)
                        }
                    }
                }
        } else {
            // On touch a tap always toggles, wherever it lands in the block.
            Modifier.clickable { onToggleSelection() }
        }
        // Full-size tap target over the block.
        Box(Modifier.matchParentSize().then(selectedBlocksClickModifier))
    }
}
