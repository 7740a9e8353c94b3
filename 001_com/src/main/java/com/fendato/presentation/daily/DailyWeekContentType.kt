package com.fendato.presentation.daily

import kotlinx.datetime.LocalDate

/**
 * Content type function used by the daily-week `LazyRow`'s `items(...)` call.
 */
internal class DailyWeekContentType<Type>(
    private val contentType: (LocalDate) -> Type,
    private val items: List<LocalDate>,
) : (Int) -> Type {
    /**
     * Looks up the date at index, then applies contentType; index must be valid.
     */
    override fun invoke(index: Int): Type = contentType(items[index])
}
