package com.fendato.presentation.shared.components

import androidx.compose.foundation.LocalContextMenuRepresentation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

/**
 * Renders [content] with [FendatoContextMenuRepresentation] as the context menu representation,
 * so text context menus inside it use the Fendato look.
 */
@Composable
fun FendatoTextContextMenu(content: @Composable () -> Unit) {
    // Only content composed inside this provider gets the Fendato representation; menus outside it
    // keep the surrounding one.
    CompositionLocalProvider(
        LocalContextMenuRepresentation provides FendatoContextMenuRepresentation,
        content,
    )
}
