/*
 * Maps a list index to the key of the event there.
 */
package com.fendato.presentation.calendar

internal class MonthEventKeyLookup(
    private val key: (CalendarEvent) -> Any,
    private val items: List<CalendarEvent>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
