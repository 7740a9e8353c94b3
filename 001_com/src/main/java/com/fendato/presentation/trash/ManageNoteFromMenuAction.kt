/*
 * Invoking this callback writes its note into selectedNoteToManage; it does the same as
 * ManageNoteAction but is a separate type for the menu path.
 */
package com.fendato.presentation.trash

import androidx.compose.runtime.MutableState

import com.fendato.data.local.room.entity.NoteMetadataEntity

private class ManageNoteFromMenuAction(
    private val note: NoteMetadataEntity,
    private val selectedNoteToManage: MutableState<NoteMetadataEntity?>
) : () -> Unit {
    override fun invoke() {
        selectedNoteToManage.value = note
    }
}
