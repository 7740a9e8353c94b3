/*
 * Checks number display: calculated results drop trailing zeros and round to two decimals, and
 * each number style adds its symbol, grouping commas or percent scaling.
 */
package com.fendato.domain.database

import com.fendato.domain.model.DatabaseNumberFormat
import com.fendato.domain.model.DatabaseNumberStyle
import kotlin.test.Test
import kotlin.test.assertEquals

class DatabaseNumberFormattingTest {
    @Test
    fun calculatedNumbersKeepAtMostTwoDecimals() {
        assertEquals("2.5", 2.50.formatCalculatedNumber())
        assertEquals("0.33", (1 / 3.0).formatCalculatedNumber())
        assertEquals("12", 12.0.formatCalculatedNumber())
    }

    @Test
    fun numberFormatsWriteTheirStyle() {
        assertEquals("$1,234.50", DatabaseNumberFormat(DatabaseNumberStyle.US_DOLLAR).textFor(1234.5))
        // Percent scales the stored fraction by 100, so 0.5 shows as 50%.
        assertEquals("50%", DatabaseNumberFormat(DatabaseNumberStyle.PERCENT).textFor(0.5))
        assertEquals("1,234,567.89", DatabaseNumberFormat(DatabaseNumberStyle.NUMBER_WITH_COMMAS).textFor(1234567.891))
    }
}
