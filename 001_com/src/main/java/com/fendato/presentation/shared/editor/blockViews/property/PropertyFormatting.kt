package com.fendato.presentation.shared.editor.blockViews.property

import com.fendato.domain.util.time.DateTextStyle
import com.fendato.domain.util.time.formatDate
import com.fendato.domain.util.time.formatTimeOfDay
import com.fendato.domain.model.PropertyDateRange
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

/** A property's date as the regional settings write it, such as "Mar 5, 2026". */
fun formatPropertyDate(date: LocalDate): String = formatDate(date, DateTextStyle.SHORT_MONTH_DAY_YEAR)

/** A date range as a date value shows it: "start time → end time", or null without a start date. */
fun formatPropertyDateRange(range: PropertyDateRange, usesTwentyFourHourClock: Boolean): String? = range.date?.let { start ->
    val dateAndTime = { date: LocalDate, time: LocalTime? ->
        listOfNotNull(formatPropertyDate(date), time?.formatPropertyTime(usesTwentyFourHourClock)).joinToString(" ")
    }
    listOfNotNull(dateAndTime(start, range.time), range.endDate?.let { dateAndTime(it, range.endTime) }).joinToString(" → ")
}

/** A property's time in the 12- or 24-hour clock. */
fun LocalTime.formatPropertyTime(usesTwentyFourHourClock: Boolean): String =
    formatTimeOfDay(hour, minute, usesTwentyFourHourClock)
