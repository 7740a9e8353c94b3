/*
 * Maps a list index to the content type of the event at that index.
 */
package com.fendato.presentation.calendar

internal class MonthEventContentTypeLookup(
    private val contentType: (CalendarEvent) -> Any?,
    private val items: List<CalendarEvent>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
