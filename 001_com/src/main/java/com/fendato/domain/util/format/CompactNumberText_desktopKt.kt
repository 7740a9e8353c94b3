/*
 * Formats a whole number in the default locale's short compact notation, allowing up to the given
 * number of fraction digits.
 */
package com.fendato.domain.util.format

import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale

fun compactNumberText(number: Long, maximumFractionDigits: Int): String =
    NumberFormat.getCompactNumberInstance(Locale.getDefault(), NumberFormat.Style.SHORT)
        .apply {
            minimumFractionDigits = 0
            this.maximumFractionDigits = maximumFractionDigits
            // HALF_UP rounds 2,500 with zero fraction digits to 3K, where half-even rounding would
            // give 2K.
            roundingMode = RoundingMode.HALF_UP
        }.format(number)
