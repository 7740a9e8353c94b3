/*
 * Shows a Compose context menu as a focusable popup anchored at the click point, with rows in
 * FendatoPopupMenuSurface. It draws only while the state is Open and there are items. Writing
 * Closed into the shared ContextMenuState closes the menu, either on dismiss or before an item
 * runs.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.ContextMenuItem
import androidx.compose.foundation.ContextMenuRepresentation
import androidx.compose.foundation.ContextMenuState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

// Shows the context menu in a focusable popup anchored at the click position,
// using FendatoPopupMenuSurface/Row so it looks like the app's other popup menus.
internal object FendatoContextMenuRepresentation : ContextMenuRepresentation {
    @Composable
    override fun Representation(state: ContextMenuState, items: () -> List<ContextMenuItem>) {
        val status = state.status
        // Any status other than Open draws nothing, so the popup goes away once the status is
        // reset.
        if (status !is ContextMenuState.Status.Open) return
        val currentItems = items()
        if (currentItems.isEmpty()) return

        // Keyed on the rect so a new click moves the anchor; the float left and top are truncated,
        // so 12.7 becomes 12.
        val popupPositionProvider = remember(status.rect) {
            MenuAtClickPositionProvider(
                clickPosition = IntOffset(status.rect.left.toInt(), status.rect.top.toInt()),
            )
        }
        val dismiss = remember(state) {
            { state.status = ContextMenuState.Status.Closed }
        }
        Popup(
            popupPositionProvider = popupPositionProvider,
            onDismissRequest = dismiss,
            properties = PopupProperties(focusable = true),
        ) {
            FendatoPopupMenuSurface {
                currentItems.forEach { item ->
                    FendatoPopupMenuRow(
                        label = item.label,
                        onClick = remember(state, item) {
                            {
                                // Closes the menu before the action runs, so it is already shut
                                // even if the action throws.
                                state.status = ContextMenuState.Status.Closed
                                item.onClick()
                            }
                        },
                    )
                }
            }
        }
    }
}
