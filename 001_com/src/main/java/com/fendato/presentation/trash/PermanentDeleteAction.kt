package com.fendato.presentation.trash

import com.fendato.data.local.room.entity.NoteMetadataEntity

//A function object simply allows us to initialize a callback. We give it the 
//TrashViewModel in this case and it will do the rest.
private class PermanentDeleteAction(
    private val viewModel: TrashViewModel,
    private val note: NoteMetadataEntity
) : () -> Unit {
    override fun invoke() {
        // Acts on the note captured at construction, passing both its id and file path.
        viewModel.permanentlyDelete(note.noteId, note.filePath)
    }
}
