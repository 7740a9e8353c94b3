package com.fendato.presentation.shared.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Reactive state holder for the custom date picker. Tracks both the currently
 * selected date and the month/year visible in the calendar grid.
 */
internal class CustomDatePickerState(initialTimestamp: Long?) {
    /**
     * A null timestamp starts on the current moment. The selection and the visible month come from
     * the same date.
     */
    private val initial: CalendarDate = toCalendarDate(initialTimestamp ?: System.currentTimeMillis())

    /** The date currently highlighted as selected in the grid. */
    var selectedDate: CalendarDate by mutableStateOf(initial)
        /**
         * Private setters route every change through the methods below.
         */
        private set

    /** The year of the month displayed in the day-grid region. */
    var viewYear: Int by mutableIntStateOf(initial.year)
        private set

    /** 0-based month (0 = January) of the month displayed in the day-grid region. */
    var viewMonth: Int by mutableIntStateOf(initial.month)
        private set

    /** Epoch-millis for [selectedDate]. */
    val selectedMillis: Long get() = toMillis(selectedDate)

    /**
     * Select the given day of the displayed month. The grid's displayed month is not changed.
     */
    fun selectDay(day: Int) {
        // The day is not checked against the month's length, so callers must pass a day valid for
        // viewYear and viewMonth.
        selectedDate = CalendarDate(year = viewYear, month = viewMonth, day = day)
    }

    /** Navigate the day-grid one month back (January → December rolls the year back). */
    fun goToPreviousMonth() {
        // Months are 0-based, so month 0 of year Y becomes month 11 of Y-1.
        if (viewMonth == 0) {
            viewMonth = 11
            viewYear--
        } else {
            viewMonth--
        }
    }

    /** Navigate the day-grid one month forward (December → January rolls the year over). */
    fun goToNextMonth() {
        if (viewMonth == 11) {
            viewMonth = 0
            viewYear++
        } else {
            viewMonth++
        }
    }

    /**
     * Jump directly to a specific month and year. Does not change [selectedDate].
     */
    fun setMonthYear(month: Int, year: Int) {
        // Neither value is range-checked; month must be 0..11 for the wrap logic above.
        viewMonth = month
        viewYear = year
    }
}
