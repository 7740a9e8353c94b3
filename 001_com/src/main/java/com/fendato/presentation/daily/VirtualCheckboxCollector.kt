/*
 * Bridges a collector of checkbox blocks to a collector of calendar tasks: each emitted task list
 * is mapped element by element through the view model, then passed downstream.
 */
package com.fendato.presentation.daily

import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.domain.model.CheckboxBlock

internal class VirtualCheckboxCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<List<CheckboxBlock>>,
    private val viewModel: DailyEditorViewModel
) : kotlinx.coroutines.flow.FlowCollector<List<CalendarTaskEntity>> {
    override suspend fun emit(value: List<CalendarTaskEntity>) {
        // Order is kept, and an empty task list is forwarded as an empty block list rather than
        // skipped.
        downstream.emit(value.map { viewModel.toVirtualCheckboxBlock(it) })
    }
}
