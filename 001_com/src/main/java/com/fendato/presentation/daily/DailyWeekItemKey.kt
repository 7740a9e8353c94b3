package com.fendato.presentation.daily

import kotlinx.datetime.LocalDate

/**
 * Composition key function used by the daily-week `LazyRow`'s `items(...)` call.
 */
internal class DailyWeekItemKey<Key>(
    private val key: (LocalDate) -> Key,
    private val items: List<LocalDate>,
) : (Int) -> Key {
    /**
     * Maps the index to its date first; index must lie within items.
     */
    override fun invoke(index: Int): Key = key(items[index])
}
