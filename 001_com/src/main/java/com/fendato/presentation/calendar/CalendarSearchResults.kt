/*
 * Holds search hits split into upcoming and past lists, empty only when both are.
 */
package com.fendato.presentation.calendar

internal data class CalendarSearchResults(
    val upcomingEvents: List<CalendarEvent>,
    val pastEvents: List<CalendarEvent>,
) {
    val isEmpty: Boolean get() = upcomingEvents.isEmpty() && pastEvents.isEmpty()
}
