package com.fendato.presentation.trash

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.home.NoteCard

@Composable
fun LazyGridItemScope.TrashNoteItem(
    index: Int,
    items: List<NoteMetadataEntity>,
    viewModel: TrashViewModel,
    parentTitlesByNoteId: State<Map<String, String>>,
    selectedNoteToManage: MutableState<NoteMetadataEntity?>,
) {
    // Index must lie within items, or this throws.
    val note = items[index]
    // On desktop the card restores or deletes at once, without going through the selection.
    if (isDesktopPlatform()) {
        DesktopTrashNoteCard(
            note = note,
            parentTitle = parentTitlesByNoteId.value[note.noteId],
            onRestore = { viewModel.restoreNote(note.noteId) },
            onPermanentlyDelete = { viewModel.permanentlyDelete(note.noteId, note.filePath) },
        )
    } else {
        // Off desktop, a tap or long press only selects the note; nothing is restored or deleted
        // here, so the caller must act on selectedNoteToManage.
        NoteCard(
            note = note,
            isSelected = false,
            onClick = {
                selectedNoteToManage.value = note
            },
            onLongClick = {
                selectedNoteToManage.value = note
            },
            isSelectionMode = false,
            parentFolderName = parentTitlesByNoteId.value[note.noteId],
        )
    }
}
