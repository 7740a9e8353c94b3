/*
 * Pointer modifiers and a popup that together drive link handling over laid-out text. linkHover
 * writes the link under the pointer into a LinkHoverState. openLinksOnPress turns presses on a
 * link into open or context-menu callbacks. LinkHoverCard reads the state and shows where the
 * hovered link leads. Both modifiers listen on the Initial pass, so they see events before the
 * text field below them. They take the layout as a lambda, so each event uses the latest layout.
 */
package com.fendato.presentation.shared.editor.links

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import com.fendato.presentation.shared.components.FendatoPopupMenuSurface
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_untitled
import org.jetbrains.compose.resources.stringResource

/** Tracks which link of the laid-out text ([layout]) the pointer is over, into [hoverState]. */
fun Modifier.linkHover(
    hoverState: LinkHoverState,
    validNoteIds: Set<String>,
    layout: () -> TextLayoutResult?,
): Modifier = pointerInput(hoverState, validNoteIds) {
    // pointerInput is keyed on the state and the valid ids, so a change to either restarts this
    // loop. The layout lambda is not a key.
    awaitPointerEventScope {
        while (true) {
            // Events are read on the Initial pass and never consumed here, so the text field still
            // gets them.
            val event = awaitPointerEvent(PointerEventPass.Initial)
            // Events without pointer changes are skipped.
            val position = event.changes.firstOrNull()?.position ?: continue
            // Exit clears the link, Move and Enter look it up again, and any other event keeps it.
            // A missing layout also clears it.
            hoverState.hoveredLink = when (event.type) {
                PointerEventType.Exit -> null
                PointerEventType.Move, PointerEventType.Enter -> layout()?.hoveredLinkAt(position, validNoteIds)
                else -> hoverState.hoveredLink
            }
        }
    }
}

/**
 * Presses on a link of the laid-out text: the primary button opens it, the secondary button opens
 * its context menu at the press. Other presses reach the text field.
 */
fun Modifier.openLinksOnPress(
    validNoteIds: Set<String>,
    onOpenWebLink: (String) -> Unit,
    onOpenNoteLink: (String) -> Unit,
    onOpenEmail: (String) -> Unit,
    onOpenPhone: (String) -> Unit,
    onShowContextMenu: (HoveredLink, Offset) -> Unit,
    layout: () -> TextLayoutResult?,
): Modifier = pointerInput(validNoteIds) {
    awaitPointerEventScope {
        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Initial)
            // Only presses count. Moves and releases pass straight through.
            if (event.type != PointerEventType.Press) continue
            val change = event.changes.firstOrNull() ?: continue
            // A press on no link is not consumed and reaches the text field.
            val link = layout()?.hoveredLinkAt(change.position, validNoteIds) ?: continue
            when {
                // The secondary button is checked first, so a press with both buttons down opens
                // the menu.
                event.buttons.isSecondaryPressed -> onShowContextMenu(link, change.position)
                event.buttons.isPrimaryPressed ->
                    when (link) {
                        is HoveredLink.Web -> onOpenWebLink(link.url)
                        is HoveredLink.Note -> onOpenNoteLink(link.noteId)
                        is HoveredLink.Email -> onOpenEmail(link.email)
                        is HoveredLink.Phone -> onOpenPhone(link.phone)
                    }
                else -> continue
            }
            // Consumed only after a link action, so the text field below sees this press already
            // consumed.
            change.consume()
        }
    }
}

/**
 * A small card above the text telling where the hovered link goes: the address, or the linked
 * note's title from [findTitle]. Nothing shows while no link is hovered or a link menu is open.
 */
@Composable
fun LinkHoverCard(
    hoverState: LinkHoverState,
    onOpenNoteLink: (noteId: String) -> Unit,
    findTitle: (noteId: String) -> String?,
) {
    // With no hovered link, nothing is composed.
    val link = hoverState.hoveredLink ?: return
    // The card is hidden while a link's context menu is open, so the two never overlap.
    if (hoverState.rightClickedLink != null) return
    val untitled = stringResource(Res.string.common_untitled)
    val target = when (link) {
        is HoveredLink.Web -> link.url
        is HoveredLink.Email -> link.email
        is HoveredLink.Phone -> link.phone
        is HoveredLink.Note -> findTitle(link.noteId)?.takeIf { it.isNotBlank() } ?: untitled
    }
    // The 6 dp gap is converted to whole pixels for the position provider.
    val gapPx = with(LocalDensity.current) { 6.dp.roundToPx() }
    // A 1 dp box anchors the popup. CardAboveLinkPositionProvider places it using the gap.
    Box(Modifier.size(1.dp)) {
        // Keyed on the gap, so a density change builds a new provider.
        Popup(popupPositionProvider = remember(gapPx) { CardAboveLinkPositionProvider(gapPx) }) {
            FendatoPopupMenuSurface {
                // The target text stays on one line, ellipsised, at most 360 dp wide.
                Text(
                    text = target,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.widthIn(max = 360.dp).padding(horizontal = 12.dp, vertical = 8.dp),
                )
            }
        }
    }
}
