/*
 * Presents a flow of calendar-task lists as a flow of checkbox-block lists, converting every
 * emission through VirtualCheckboxCollector with no buffering in between.
 */
package com.fendato.presentation.daily

import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.domain.model.CheckboxBlock

internal class VirtualCheckboxFlow(
    private val source: kotlinx.coroutines.flow.Flow<List<CalendarTaskEntity>>,
    private val viewModel: DailyEditorViewModel
) : kotlinx.coroutines.flow.Flow<List<CheckboxBlock>> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<CheckboxBlock>>) {
        // Each collection of this flow starts its own collection of the source.
        source.collect(VirtualCheckboxCollector(collector, viewModel))
    }
}
