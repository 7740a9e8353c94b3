/*
 * Sidebar click callback that opens its note by id and ignores which modifier keys came with the
 * click.
 */
package com.fendato.presentation.desktop

import com.fendato.data.local.room.entity.NoteMetadataEntity

private class OpenNoteClickHandler(
    private val openNote: (String) -> Unit,
    private val note: NoteMetadataEntity,
) : (SidebarClickModifiers) -> Unit {
    override fun invoke(it: SidebarClickModifiers) = openNote(note.noteId)
}
