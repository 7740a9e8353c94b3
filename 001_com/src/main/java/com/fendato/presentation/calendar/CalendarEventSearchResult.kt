package com.fendato.presentation.calendar

/** A calendar event together with the category it's assigned (if any) — what calendar search results need. */
data class CalendarEventSearchResult(val event: CalendarEvent, val category: CalendarCategory?)
