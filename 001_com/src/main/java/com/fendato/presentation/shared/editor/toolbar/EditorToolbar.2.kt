package com.fendato.presentation.shared.editor.toolbar

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.dp

@Composable
internal fun MenuDragHandle(onClose: () -> Unit, modifier: Modifier = Modifier) {
    // A downward drag on the handle closes the menu.
    val dragHandler = remember(onClose) {
        PointerInputEventHandler {
            // The 15 px threshold applies to each drag event's delta, not to the drag's total
            // distance, so only a fast downward move closes the menu.
            detectVerticalDragGestures { _, dragAmount ->
                if (dragAmount > 15f) onClose()
            }
        }
    }

    Box(
        modifier = modifier
            .width(MenuHandleTouchWidth)
            .padding(top = 10.dp, bottom = 8.dp)
            .pointerInput(Unit, dragHandler),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .width(36.dp)
                .height(4.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f))
        )
    }
}

// Holds the height measured without the keyboard while the keyboard is open.
fun Modifier.keepsHeightWhileKeyboardShows(
    keyboardInsets: WindowInsets,
    heightWithoutKeyboard: HeightWithoutKeyboard
): Modifier = layout { measurable, constraints ->
    val placeable = measurable.measure(constraints)
    val keyboardHeight = keyboardInsets.getBottom(this)
    if (keyboardHeight > 0) {
        // Stored only while the keyboard is up. For example, 900 px measured with a 300 px
        // keyboard stores 600; a keyboard taller than the content stores 0.
        heightWithoutKeyboard.heightPx = (placeable.height - keyboardHeight).coerceAtLeast(0)
    }
    // A stored value keeps being used after the keyboard closes; 0 means nothing stored yet, so
    // the measured height applies.
    val height = if (heightWithoutKeyboard.heightPx > 0) {
        heightWithoutKeyboard.heightPx
    } else {
        placeable.height
    }
    layout(placeable.width, height) {
        placeable.placeRelative(0, 0)
    }
}

/**
 * Any other type returns to the main menu.
 */
private fun mobileMenuStateAfterInserting(type: String): MobileMenuState = when (type) {
    "linked_note" -> MobileMenuState.LINK_TO_NOTE
    "linked_database" -> MobileMenuState.LINK_TO_DATABASE
    "linked_canvas" -> MobileMenuState.LINK_TO_CANVAS
    else -> MobileMenuState.MAIN
}
