package com.fendato.presentation.daily

import com.fendato.domain.model.TextBlock
import com.fendato.domain.util.eventbus.VoiceTaskEvent

import kotlinx.coroutines.flow.FlowCollector

internal class VoiceTaskCollector<T>(
    private val viewModel: DailyEditorViewModel
) : FlowCollector<VoiceTaskEvent> {
    override suspend fun emit(event: VoiceTaskEvent) {
        // Events for any other date are dropped, so a voice task only lands in the note currently
        // open.
        if (event.dateString == viewModel.currentDateString) {
            val currentBlocks = viewModel._blocks.value.toMutableList()

            // If the only block is an empty text block, remove it to prevent an empty block before the new one
            if (currentBlocks.size == 1 && currentBlocks.first() is TextBlock) {
                if ((currentBlocks.first() as TextBlock).text.isBlank()) {
                    currentBlocks.clear()
                }
            }

            currentBlocks.add(event.block)
            // Numbering is recomputed because the appended block may continue or start a numbered
            // list.
            viewModel._blocks.value = viewModel.recalculateNumberedLists(currentBlocks)
            viewModel.scheduleAutosave()
        }
    }
}
