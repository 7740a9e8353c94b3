package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor

import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.editor.hidesEditorToolbarWhileFocused

@Composable
private fun WatchlistHeader(
    block: WatchlistBlock,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    onRename: (String) -> Unit,
) {
    // Keyed on block.id so that switching to another block discards this local copy. Typed text
    // shows at once instead of waiting for the renamed block to come back.
    var titleText by remember(block.id) { mutableStateOf(block.title) }
    // Picks up titles changed elsewhere. The inequality check leaves the text alone when the
    // update is only the echo of this field's own edit.
    LaunchedEffect(block.title) { if (block.title != titleText) titleText = block.title }
    val interaction = remember { MutableInteractionSource() }
    BasicTextField(
        value = titleText,
        onValueChange = { newTitle ->
            titleText = newTitle
            onRename(newTitle)
        },
        modifier = Modifier
            .combinedClickable(
                interactionSource = interaction,
                indication = null,
                // Long-press toggles selection everywhere except on desktop.
                onLongClick = if (isDesktopPlatform()) null else onToggleSelection,
                onClick = { if (inSelectionMode) onToggleSelection() },
            )
            .hidesEditorToolbarWhileFocused(),
        textStyle = MaterialTheme.typography.titleLarge.copy(color = MaterialTheme.colorScheme.onSurface),
        singleLine = true,
        cursorBrush = SolidColor(MaterialTheme.colorScheme.secondary),
        decorationBox = { innerTextField ->
            Box(contentAlignment = Alignment.CenterStart) {
                // The placeholder appears only while the field is empty, and is not part of the
                // stored title.
                if (titleText.isEmpty()) {
                    Text(
                        text = "Untitled",
                        style = MaterialTheme.typography.titleLarge,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // Drawn after the placeholder, so the cursor and text sit on top of it in the Box.
                innerTextField()
            }
        },
    )
}
/**
 * Renders a watchlist title card, or a [MovieTicketLoading] ticket while the editor marks
 * the title as loading. Titles without details render nothing.
 */
@Composable
private fun WatchlistTitle(
    title: MovieBlock,
    movieEditor: MovieBlockEditor,
    isNewlyAdded: Boolean,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    onRemove: () -> Unit,
    selection: TitleCardSelection,
    runAfterKeyboardCloses: (action: () -> Unit) -> Unit,
) {
    val loadingBlockIds by movieEditor.loadingBlockIds.collectAsState()
    // A title without details renders nothing, not even the loading ticket.
    val details = title.details ?: return
    // The loading ticket takes precedence even when details already exist.
    if (title.id in loadingBlockIds) {
        MovieTicketLoading()
    } else {
        MovieTicketCard(
            block = title,
            details = details,
            movieEditor = movieEditor,
            inSelectionMode = inSelectionMode,
            onLongClick = onToggleSelection,
            onRemove = onRemove,
            showRemove = true,
            isNewlyAdded = isNewlyAdded,
            selection = selection,
            runAfterKeyboardCloses = runAfterKeyboardCloses,
        )
    }
}
