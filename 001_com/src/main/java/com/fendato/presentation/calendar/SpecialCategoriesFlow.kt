/*
 * Wraps an upstream category flow so calendar code receives converted categories, emitting one
 * output list for each upstream list.
 */
package com.fendato.presentation.calendar

import com.fendato.data.local.room.entity.CategoryEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each emitted list of [CategoryEntity] to [CalendarCategory] via `toCalendarCategory()`.
 */
internal class SpecialCategoriesFlow(
    private val source: Flow<List<CategoryEntity>>,
) : Flow<List<CalendarCategory>> {

    /**
     * Each collector starts a fresh collection of source, and an empty upstream list is passed on
     * as an empty list rather than skipped.
     */
    override suspend fun collect(collector: FlowCollector<List<CalendarCategory>>) {
        source.collect { categories -> collector.emit(categories.map { it.toCalendarCategory() }) }
    }
}
