package com.fendato.domain.database

import kotlinx.datetime.LocalDate

/** The computed value of a formula or system column for one row. */
sealed class FormulaValue {
    data class Number(val value: Double) : FormulaValue()
    data class Text(val value: String) : FormulaValue()
    data class Bool(val value: Boolean) : FormulaValue()
    data class Date(val value: LocalDate) : FormulaValue()
    data class Error(val message: String) : FormulaValue()
}

/** A number as formulas write it: whole numbers without ".0", so 11.0 gives "11". */
fun formulaNumberText(number: Double): String =
    if (number % 1.0 == 0.0 && kotlin.math.abs(number) < 1e15) number.toLong().toString() else number.toString()

/** The value as text, as text filters and calculations read it. */
internal fun FormulaValue.asText(): String = when (this) {
    is FormulaValue.Number -> formulaNumberText(value)
    is FormulaValue.Text -> value
    is FormulaValue.Bool -> value.toString()
    is FormulaValue.Date -> value.toString()
    is FormulaValue.Error -> ""
}
