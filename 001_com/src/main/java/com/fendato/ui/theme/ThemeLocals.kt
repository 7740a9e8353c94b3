package com.fendato.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import kotlinx.datetime.DayOfWeek

/** Whether the app is drawn dark, as the theme decided it (not the system's own setting). */
val LocalAppIsDark = staticCompositionLocalOf { false }

/** Whether times are shown on the 24-hour clock. */
val LocalUsesTwentyFourHourClock = staticCompositionLocalOf { true }

/** The day calendars and date pickers start their weeks on. */
val LocalFirstDayOfWeek = staticCompositionLocalOf { DayOfWeek.MONDAY }
