/*
 * Collects block lists from a flow and passes each one unchanged to the editor's disk reconciler
 * through rememberBlocksShown.
 */
package com.fendato.presentation.shared.editor

import com.fendato.domain.model.NoteBlock

import kotlinx.coroutines.flow.FlowCollector

class ReconcilerBlocksCollector(private val viewModel: BaseEditorViewModel) : FlowCollector<List<NoteBlock>> {
    override suspend fun emit(value: List<NoteBlock>) { viewModel.editorDiskReconciler.rememberBlocksShown(value) }
}
