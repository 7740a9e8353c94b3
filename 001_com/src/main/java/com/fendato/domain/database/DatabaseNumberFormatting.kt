package com.fendato.domain.database

import com.fendato.domain.model.DatabaseNumberFormat
import com.fendato.domain.model.DatabaseNumberStyle
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** A calculated number with at most two decimals and no trailing zeros, so 2.50 gives "2.5". */
fun Double.formatCalculatedNumber(): String =
    BigDecimal.valueOf(this).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
        .let { if (it == "-0") "0" else it }

/**
 * [number] written in this format's style: commas between thousands for every style but plain
 * numbers, a currency sign in front, and percent reading 1 as 100%.
 */
fun DatabaseNumberFormat.textFor(number: Double): String {
    val symbols = DecimalFormatSymbols(Locale.US)
    fun grouped(pattern: String, value: Double) = DecimalFormat(pattern, symbols).format(value)
    return when (style) {
        DatabaseNumberStyle.NUMBER -> number.formatCalculatedNumber()
        DatabaseNumberStyle.NUMBER_WITH_COMMAS -> grouped("#,##0.##", number)
        DatabaseNumberStyle.PERCENT -> grouped("#,##0.##", (number * 100).formatCalculatedNumber().toDouble()) + "%"
        DatabaseNumberStyle.US_DOLLAR -> grouped("$#,##0.00", number)
        DatabaseNumberStyle.EURO -> grouped("€#,##0.00", number)
        DatabaseNumberStyle.POUND -> grouped("£#,##0.00", number)
        DatabaseNumberStyle.RUPEE -> grouped("₹#,##0.00", number)
        DatabaseNumberStyle.YEN -> grouped("¥#,##0", number)
    }
}
