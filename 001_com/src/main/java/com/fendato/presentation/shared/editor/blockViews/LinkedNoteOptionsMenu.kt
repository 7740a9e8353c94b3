/*
 * Offers a dropdown of two switches for a linked note block's display options. The menu holds no
 * state of its own: each switch reads the block passed in, and each click reports a full
 * (showIcon, showCoverImage) pair to the caller, which must pass back the updated block for the
 * switch to move.
 */
package com.fendato.presentation.shared.editor.blockViews

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.LinkedNoteBlock
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import com.fendato.presentation.shared.components.FendatoDesktopMenuOption
import com.fendato.presentation.shared.components.FendatoSwitch
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.editor_show_cover_image_sentence_case
import fendato.shared.generated.resources.editor_show_icon
import org.jetbrains.compose.resources.stringResource

/**
 * The two display toggles of a linked note block: the linked note's icon and its cover image.
 * Each toggle reports both values; the menu stays open.
 */
@Composable
fun LinkedNoteOptionsMenu(
    isVisible: Boolean,
    onDismiss: () -> Unit,
    block: LinkedNoteBlock,
    onUpdateOptions: (showIcon: Boolean, showCoverImage: Boolean) -> Unit,
) {
    // Only dismissal closes the menu, so several options can be flipped in one visit.
    FendatoDesktopMenu(expanded = isVisible, onDismissRequest = onDismiss, modifier = Modifier.width(240.dp)) {
        // Flips the icon flag and keeps the cover flag. With icon on and cover off, a click sends
        // (false, false).
        FendatoDesktopMenuOption(
            text = stringResource(Res.string.editor_show_icon),
            onClick = { onUpdateOptions(!block.showIcon, block.showCoverImage) },
            trailingContent = { FendatoSwitch(checked = block.showIcon) },
        )
        // Flips the cover flag and keeps the icon flag. With both on, a click sends (true, false).
        FendatoDesktopMenuOption(
            text = stringResource(Res.string.editor_show_cover_image_sentence_case),
            onClick = { onUpdateOptions(block.showIcon, !block.showCoverImage) },
            trailingContent = { FendatoSwitch(checked = block.showCoverImage) },
        )
    }
}
