/*
 * Formats a double in the default locale within a fraction-digit range, using half-up rounding.
 */
package com.fendato.domain.util.format

import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale

fun decimalText(number: Double, minimumFractionDigits: Int, maximumFractionDigits: Int): String =
    NumberFormat.getNumberInstance(Locale.getDefault()).apply {
        // Without grouping, 12345.6 prints as 12345.6 rather than 12,345.6 in English.
        isGroupingUsed = false
        this.minimumFractionDigits = minimumFractionDigits
        this.maximumFractionDigits = maximumFractionDigits
        roundingMode = RoundingMode.HALF_UP
    }.format(number)
