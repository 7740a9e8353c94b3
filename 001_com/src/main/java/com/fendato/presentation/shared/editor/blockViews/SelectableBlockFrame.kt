package com.fendato.presentation.shared.editor.blockViews

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Holds a non-text block's view; in selection mode a click anywhere on it toggles the block's
 * selection instead of reaching the view.
 */
@Composable
internal fun SelectableBlockFrame(
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    Box(modifier) {
        content()
        if (inSelectionMode) {
            Box(Modifier.matchParentSize().clickable(interactionSource = null, indication = null, onClick = onToggleSelection))
        }
    }
}
