/*
 * For each Unit emitted by the collected flow, asks the editor view model to force a sync and
 * index for AI.
 */
package com.fendato.presentation.shared.editor

import kotlinx.coroutines.flow.FlowCollector

class ForceSyncCollector(private val viewModel: BaseEditorViewModel) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        viewModel.forceSyncAndIndexForAi()
    }
}
