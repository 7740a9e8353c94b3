/*
 * Turns a secondary-button press on a row into a right-click callback with the press position in
 * dp. The pointer input restarts whenever onRightClick changes.
 */
package com.fendato.presentation.people

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.DpOffset

/**
 * Listens for secondary-button presses on a person row and reports the right-click position.
 */
internal fun Modifier.personRowGestures(onRightClick: (DpOffset) -> Unit): Modifier =
    pointerInput(onRightClick) {
        awaitEachGesture {
            val event = awaitPointerEvent()
            // Only the first event of each gesture is checked. All of its changes are consumed so
            // other handlers skip this press.
            if (event.type == PointerEventType.Press && event.buttons.isSecondaryPressed) {
                val clickPosition = event.changes.first().position
                event.changes.forEach { it.consume() }
                onRightClick(DpOffset(clickPosition.x.toDp(), clickPosition.y.toDp()))
            }
        }
    }
