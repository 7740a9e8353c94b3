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
    // On desktop the card restores to root or purges at once, without going through the selection.
    if (isDesktopPlatform()) {
        DesktopTrashNoteCard(
            note = note,
            parentTitle = parentTitlesByNoteId.value[note.noteId],
            onRestore = { viewModel.restoreToRoot(note) },
            onDelete = { viewModel.purgeNoteImmediately(note) },
        )
    } else {
        // Off desktop, tapping or restoring only selects the note; nothing is restored or deleted
        // here, so the caller must act on selectedNoteToManage.
        NoteCard(
            note = note,
            isReadOnly = false,
            onClick = {
                selectedNoteToManage.value = note
            },
            onRestore = {
                selectedNoteToManage.value = note
            },
            parentTitle = parentTitlesByNoteId.value[note.noteId],
        )
    }
}
