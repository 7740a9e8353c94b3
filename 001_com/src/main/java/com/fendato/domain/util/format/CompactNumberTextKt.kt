package com.fendato.domain.util.format

/** Compact-notation text without decimals, switching to the 1-decimal form (e.g. "1.5K"
 *  instead of "2K") when the whole-number form has only a single digit. */
fun shortNumberText(number: Long): String {
    val wholeNumberText = compactNumberText(number, maximumFractionDigits = 0)
    // Only digits are counted, so the suffix and any minus sign are ignored; "12K" keeps the
    // whole-number form.
    return if (wholeNumberText.count(Char::isDigit) == 1) {
        compactNumberText(number, maximumFractionDigits = 1)
    } else {
        wholeNumberText
    }
}
