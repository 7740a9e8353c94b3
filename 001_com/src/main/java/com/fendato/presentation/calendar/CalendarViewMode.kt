/*
 * Lists the calendar layouts that can be shown, from a single day up to a month.
 */
package com.fendato.presentation.calendar

enum class CalendarViewMode { DAY, THREE_DAY, WEEK, MONTH }
