package com.fendato.presentation.calendar

import com.fendato.domain.util.time.formatLocale
import com.fendato.domain.util.time.startingWithCapital
import java.time.format.TextStyle
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toJavaMonth

/** The month's full name and year, as "March 2026". */
internal fun formatMonthYear(date: LocalDate): String =
    startingWithCapital(date.month.toJavaMonth().getDisplayName(TextStyle.FULL_STANDALONE, formatLocale())) + " " + date.year
