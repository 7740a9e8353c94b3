/*
 * Shows the note's cover image, when it has one, above a row of buttons that change the note's
 * icon and cover, and shows a link field below the row on request. The icon and cover path are
 * read from the view model's flows, and every button writes back through the view model, either
 * directly or in a coroutine started from a scope held by this composition. Two local flags open
 * and close the emoji menu and the link field; they hold only UI state and reset whenever this
 * composable leaves composition.
 */
package com.fendato.presentation.home.note

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.editor_remove
import fendato.shared.generated.resources.note_cover_image
import fendato.shared.generated.resources.note_paste_image_link
import fendato.shared.generated.resources.people_change_icon
import fendato.shared.generated.resources.people_remove_icon
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/**
 * The note's cover above its title, and the row that picks the icon (emoji picker) and the cover
 * (a file, a web link, or none).
 */
@Composable
internal fun NoteIconAndCover(
    noteId: String,
    viewModel: NoteEditorViewModel,
    pickImage: ((String) -> Unit) -> Unit,
) {
    // Both values are collected as state, so a change made anywhere in the view model, including
    // outside this editor, recomposes the component.
    val icon by viewModel.noteIcon.collectAsState()
    val coverImagePath by viewModel.coverImagePath.collectAsState()
    // Jobs started from this scope are cancelled when the component leaves composition.
    val scope = rememberCoroutineScope()
    var showEmojiPicker by remember { mutableStateOf(false) }
    var showCoverLink by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxWidth()) {
        // A null path means there is no cover, so the 160 dp image area is not shown at all.
        coverImagePath?.let { path ->
            NoteCoverImage(noteId, path, isEditorFocused = false, actionsEndPadding = 8.dp, modifier = Modifier.fillMaxWidth().height(160.dp))
        }
        // The buttons keep their width and scroll in a narrow pane (a sticky note), so they stay one line.
        Row(Modifier.horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically) {
            // The dropdown is declared inside the button's content, so it is anchored to the icon
            // button.
            TextButton(onClick = { showEmojiPicker = true }) {
                // The icon is copied into a local value because a delegated property cannot be
                // smart-cast to non-null.
                val shown = icon
                // With an icon set, the emoji itself becomes the button's label; with none, a text
                // prompt is shown in its place.
                if (shown != null) Text(shown, fontSize = 28.sp) else Text(stringResource(Res.string.people_change_icon))
                DropdownMenu(expanded = showEmojiPicker, onDismissRequest = { showEmojiPicker = false }) {
                    // The remove entry is offered only when there is an icon to remove.
                    if (shown != null) {
                        // The menu closes at once, and the removal then runs in the coroutine
                        // scope.
                        TextButton(onClick = { showEmojiPicker = false; scope.launch { removeIconAfterDelay(viewModel) } }) {
                            Text(stringResource(Res.string.people_remove_icon))
                        }
                    }
                    // Choosing an emoji both stores it and closes the menu.
                    CategorizedEmojiPicker(
                        onEmojiSelect = { emoji -> viewModel.updateIcon(emoji); showEmojiPicker = false },
                        modifier = Modifier.size(width = 340.dp, height = 320.dp).padding(horizontal = 8.dp),
                    )
                }
            }
            // The platform's image picker is handed in with the view model, and the picked image
            // is applied from there.
            TextButton(onClick = { scope.launch { pickCoverImage(pickImage, viewModel) } }) {
                Text(stringResource(Res.string.note_cover_image))
            }
            // The button toggles the field, so a second press hides it again.
            TextButton(onClick = { showCoverLink = !showCoverLink }) {
                Text(stringResource(Res.string.note_paste_image_link))
            }
            // The remove button appears only while a cover exists.
            if (coverImagePath != null) {
                TextButton(onClick = { scope.launch { handleRemoveCover(viewModel) } }) {
                    Text(stringResource(Res.string.editor_remove))
                }
            }
        }
        // The field closes either when a link is submitted, which passes the address to the view
        // model, or when a link is applied.
        if (showCoverLink) {
            CoverLinkField(
                coverLinkFetch = null,
                onCoverLinkSubmitted = { address -> viewModel.handleCoverLinkSubmitted(address); showCoverLink = false },
                onCoverLinkApplied = { showCoverLink = false },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
