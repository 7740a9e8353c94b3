/*
 * Hands each observed metadata value, null included, to the view model for adoption, but drops
 * values arriving while the editor is loading.
 */
package com.fendato.presentation.home.note

import com.fendato.data.local.room.entity.NoteMetadataEntity
import kotlinx.coroutines.flow.FlowCollector

internal class MetadataCollector(
    private val viewModel: NoteEditorViewModel,
) : FlowCollector<NoteMetadataEntity?> {
    override suspend fun emit(storedMetadata: NoteMetadataEntity?) {
        if (viewModel._isLoading.value == true) return

        viewModel.adoptMetadataChangedOutsideEditor(storedMetadata)
    }
}
