/*
 * Zero-argument callback that opens one fixed note by passing its id to openNote.
 */
package com.fendato.presentation.desktop

import com.fendato.data.local.room.entity.NoteMetadataEntity

internal class OpenNoteAction(
    private val openNote: (String) -> Unit,
    private val note: NoteMetadataEntity,
) : () -> Unit {
    override fun invoke() = openNote(note.noteId)
}
