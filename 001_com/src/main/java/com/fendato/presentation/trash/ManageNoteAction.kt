/*
 * A no-argument callback that, when invoked, stores its note in selectedNoteToManage, so
 * composables reading that state see which note to manage.
 */
package com.fendato.presentation.trash

import androidx.compose.runtime.MutableState

import com.fendato.data.local.room.entity.NoteMetadataEntity

private class ManageNoteAction(
    private val note: NoteMetadataEntity,
    private val selectedNoteToManage: MutableState<NoteMetadataEntity?>
) : () -> Unit {
    override fun invoke() {
        selectedNoteToManage.value = note
    }
}
