/*
 * Handles a single pointer gesture on a note row, following the same steps as the folder-row
 * handler. A secondary press sets the context-menu offset from the press position and shows the
 * menu. A tertiary press is dropped. Any other press reports a click through currentOnClick once
 * the release arrives without a drag.
 */
package com.fendato.presentation.desktop

import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.isCtrlPressed
import androidx.compose.ui.input.pointer.isMetaPressed
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.isShiftPressed
import androidx.compose.ui.input.pointer.isTertiaryPressed
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset

suspend fun AwaitPointerEventScope.handleNoteRowPress(
    density: Density,
    rowStartPadding: Dp,
    contextMenuOffset: MutableState<DpOffset>,
    showContextMenu: MutableState<Boolean>,
    currentOnClick: State<(SidebarClickModifiers) -> Unit>,
) {
    val press = awaitAnyPointerPress()

    // A secondary press opens the context menu at the pointer position.
    if (currentEvent.buttons.isSecondaryPressed) {
        press.consume()
        val xDp = with(density) { press.position.x.toDp() }
        contextMenuOffset.value = DpOffset(
            rowStartPadding + xDp,
            ROW_VERTICAL_PADDING + with(density) { press.position.y.toDp() },
        )
        showContextMenu.value = true
        waitForUpOrCancellation()?.consume()
        return
    }

    // This returns without consuming the press.
    if (currentEvent.buttons.isTertiaryPressed) return

    // The modifiers are captured before awaiting the release, so they reflect the keys held at the
    // press, not at the release.
    val pressedModifiers = currentEvent.keyboardModifiers
    // A null result from the release helper ends the gesture silently.
    val up = waitForReleaseWithoutDragging(press.position) ?: return
    up.consume()
    // Ctrl or Meta sets the first flag and Shift sets the second. For example, Meta+Shift gives
    // both flags true.
    currentOnClick.value(
        SidebarClickModifiers(
            pressedModifiers.isCtrlPressed || pressedModifiers.isMetaPressed,
            pressedModifiers.isShiftPressed,
        ),
    )
}
