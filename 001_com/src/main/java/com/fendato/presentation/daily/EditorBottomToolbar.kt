/*
 * Shows a full-width row with undo and redo icon buttons at its trailing end. Each button takes
 * its enabled state from the matching flag and calls the matching callback when clicked.
 */
package com.fendato.presentation.daily

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.presentation.shared.editor.EditorActions
import com.fendato.presentation.shared.editor.toolbar.MobileMenuState
import dev.chrisbanes.haze.HazeState
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.editor_toolbar_redo
import fendato.shared.generated.resources.editor_toolbar_undo
import fendato.shared.generated.resources.redo_circle
import fendato.shared.generated.resources.undo_circle
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * The daily pane's bottom toolbar. On the desktop, block types, formatting and inserts come from
 * the slash menu and shortcuts in the editor itself, so the toolbar holds undo and redo.
 */
@Composable
internal fun EditorBottomToolbar(
    mobileMenuState: MobileMenuState,
    onMobileMenuStateChange: (MobileMenuState) -> Unit,
    actions: EditorActions,
    allLinkableNotes: List<NoteMetadataEntity>,
    hazeState: HazeState,
    slashQuery: String,
    mentionQuery: String?,
    onUndo: () -> Unit,
    onRedo: () -> Unit,
    canUndo: Boolean,
    canRedo: Boolean,
) {
    // Arrangement.End packs both buttons against the trailing edge, with undo placed before redo.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
        // When canUndo is false, the button ignores clicks and draws its icon in the disabled
        // colour. The string resource gives screen readers a spoken name for an icon that has no
        // text.
        IconButton(onClick = onUndo, enabled = canUndo) { Icon(painterResource(Res.drawable.undo_circle), contentDescription = stringResource(Res.string.editor_toolbar_undo)) }
        // This mirrors the undo button and is gated only by canRedo, so either button can be
        // enabled without the other.
        IconButton(onClick = onRedo, enabled = canRedo) { Icon(painterResource(Res.drawable.redo_circle), contentDescription = stringResource(Res.string.editor_toolbar_redo)) }
    }
}
