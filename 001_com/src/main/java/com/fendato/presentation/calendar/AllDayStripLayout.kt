package com.fendato.presentation.calendar

/**
 * The result of laying out the all-day event bars for one week.
 *
 * @param shownBars The bars to render.
 * @param shownRowCount How many lane rows the strip should display.
 * @param hiddenCountByColumn For each day column, how many bars were cut off.
 */
data class AllDayStripLayout(
    val shownBars: List<AllDayBar>,
    val shownRowCount: Int,
    val hiddenCountByColumn: List<Int>,
) {
    /**
     * True when any column had bars cut off; an empty list yields false.
     */
    val hasHiddenBars: Boolean get() = hiddenCountByColumn.any { it > 0 }
}
