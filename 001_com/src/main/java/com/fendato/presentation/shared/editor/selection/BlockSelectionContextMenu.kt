/*
 * Builds the desktop context menu for a block selection out of SelectionOption rows, each pairing
 * a label and a 16 dp icon with a click handler that is passed on to FendatoDesktopMenuOption.
 * Copy and pin rows are always present, while the cut and delete rows appear only when their
 * callbacks are non-null, so callers choose them by passing or omitting them. The rows appear in
 * the order copy, cut, pin, delete.
 */
package com.fendato.presentation.shared.editor.selection

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.NoteBlock
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import com.fendato.presentation.shared.components.FendatoDesktopMenuOption
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_delete
import fendato.shared.generated.resources.copy
import fendato.shared.generated.resources.editor_copy
import fendato.shared.generated.resources.editor_cut
import fendato.shared.generated.resources.editor_pin_block
import fendato.shared.generated.resources.editor_unpin_block
import fendato.shared.generated.resources.pin_tack
import fendato.shared.generated.resources.scissor2
import fendato.shared.generated.resources.trash
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * The right-click menu of selected blocks: copy, cut and delete them (the last two only when
 * given), and pin or unpin them. Each choice closes the menu first.
 */
@Composable
fun BlockSelectionContextMenu(
    selectedCount: Int,
    selectedBlocks: List<NoteBlock>,
    isCurrentlyPinned: Boolean,
    onCopy: () -> Unit,
    onPin: () -> Unit,
    onDismiss: () -> Unit,
    onCut: (() -> Unit)? = null,
    onDelete: (() -> Unit)? = null,
) {
    // Both guards are checked, so a nonzero count paired with an empty block list still renders
    // nothing.
    if (selectedCount == 0 || selectedBlocks.isEmpty()) return
    // expanded is fixed to true, so the menu stays open for as long as the caller keeps composing
    // it; onDismiss is how the caller learns to stop.
    FendatoDesktopMenu(expanded = true, onDismissRequest = onDismiss, modifier = Modifier.width(220.dp)) {
        // In every row onDismiss runs before the action, so the dismissal has already been
        // requested by the time the action runs.
        SelectionOption(stringResource(Res.string.editor_copy), Res.drawable.copy) { onDismiss(); onCopy() }
        onCut?.let { cut -> SelectionOption(stringResource(Res.string.editor_cut), Res.drawable.scissor2) { onDismiss(); cut() } }
        // The single onPin callback serves both directions; only the label follows
        // isCurrentlyPinned, and the icon stays the same.
        val pinText = if (isCurrentlyPinned) Res.string.editor_unpin_block else Res.string.editor_pin_block
        SelectionOption(stringResource(pinText), Res.drawable.pin_tack) { onDismiss(); onPin() }
        onDelete?.let { delete -> SelectionOption(stringResource(Res.string.common_delete), Res.drawable.trash) { onDismiss(); delete() } }
    }
}

/**
 * The label beside it names the action, so the icon carries no content description.
 */
@Composable
private fun SelectionOption(text: String, icon: DrawableResource, onClick: () -> Unit) {
    FendatoDesktopMenuOption(
        text = text,
        onClick = onClick,
        leadingIcon = { Icon(painterResource(icon), contentDescription = null, modifier = Modifier.size(16.dp)) },
    )
}
