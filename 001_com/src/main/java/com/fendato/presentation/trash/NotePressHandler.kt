/*
 * Reads one press gesture inside a pointer-input scope and, if it qualifies, records the press
 * point and sets the menu-open flag, which callers read to show the menu.
 */
package com.fendato.presentation.trash

import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.unit.DpOffset

// Opens the note menu at the press position on a right-click or a completed tap.
private suspend fun AwaitPointerEventScope.handleNotePress(
    menuOffset: MutableState<DpOffset>,
    isMenuOpen: MutableState<Boolean>
) {
    var event = awaitPointerEvent()
    
    // Events before the first press, such as moves or releases, are skipped.
    while (event.type != PointerEventType.Press) {
        event = awaitPointerEvent()
    }
    
    val pressChange = event.changes.first()
    val isRightClick = event.buttons.isSecondaryPressed
    
    val shouldOpenMenu = if (isRightClick) {
        true
    } else {
        // A null result means the gesture was cancelled, so no menu opens.
        val upChange = waitForUpOrCancellation()
        upChange != null
    }
    
    if (shouldOpenMenu) {
        menuOffset.value = DpOffset(pressChange.position.x.toDp(), pressChange.position.y.toDp())
        isMenuOpen.value = true
    }
}
