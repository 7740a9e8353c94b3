/*
 * Lists the calculations each column value type offers, and works them out over a list of rows.
 * Calculate first derives everything from the rows: each row's values, the empty and checked
 * counts, and the sorted numbers and dates. It then picks the result for the calculation asked.
 * The private helpers read one row's cell, and a formula result comes before the stored cell.
 */
package com.fendato.domain.database

import com.fendato.domain.model.DatabaseCalculation
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.PropertyValueType
import com.fendato.domain.model.numberOrNull
import kotlinx.datetime.LocalDate
import kotlinx.datetime.daysUntil
import kotlin.math.roundToInt

/**
 * The calculations a column of [valueType] offers, grouped in menu order: counts, percents, then
 * the number or date ones. Checkbox columns count checked boxes instead of empty cells.
 */
fun calculationsFor(valueType: PropertyValueType): List<DatabaseCalculation> {
    // Checkbox columns offer only the counts and the checked shares; no value counts are offered.
    if (valueType.holdsCheck) {
        return listOf(
            DatabaseCalculation.COUNT_ALL,
            DatabaseCalculation.CHECKED,
            DatabaseCalculation.UNCHECKED,
            DatabaseCalculation.PERCENT_CHECKED,
            DatabaseCalculation.PERCENT_UNCHECKED,
        )
    }
    val counts = listOf(
        DatabaseCalculation.COUNT_ALL,
        DatabaseCalculation.COUNT_VALUES,
        DatabaseCalculation.COUNT_UNIQUE_VALUES,
        DatabaseCalculation.COUNT_EMPTY,
        DatabaseCalculation.COUNT_NOT_EMPTY,
        DatabaseCalculation.PERCENT_EMPTY,
        DatabaseCalculation.PERCENT_NOT_EMPTY,
    )
    return counts + when {
        // Formula columns get the number calculations, but numberAt reads only Number results, so
        // other formulas give null.
        valueType.holdsNumber || valueType.holdsFormula -> listOf(
            DatabaseCalculation.SUM,
            DatabaseCalculation.AVERAGE,
            DatabaseCalculation.MEDIAN,
            DatabaseCalculation.MIN,
            DatabaseCalculation.MAX,
            DatabaseCalculation.RANGE,
        )
        valueType.holdsDate -> listOf(DatabaseCalculation.MIN, DatabaseCalculation.MAX, DatabaseCalculation.RANGE)
        else -> emptyList()
    }
}

/**
 * [calculation] over [column] of these rows. Tag and people cells count each of their values;
 * MIN, MAX and RANGE of a date column give dates and a day count.
 */
fun List<DatabaseRow>.calculate(
    column: DatabaseColumnTarget,
    valueType: PropertyValueType,
    calculation: DatabaseCalculation,
): DatabaseCalculationResult {
    // Every derived value is computed whatever the calculation, so each call walks the rows
    // several times.
    val values = map { it.valuesAt(column, valueType) }
    val emptyCount = values.count { it.isEmpty() }
    val checkedCount = count { row -> row.isCheckedAt(column) }
    // For example, 3 of 8 rows gives 3 × 1000 / 8 = 375, shown as 37.5%. No rows gives 0 instead
    // of dividing by zero.
    fun percentOf(part: Int) = DatabaseCalculationResult.Percent(
        if (isEmpty()) 0 else (part * 1000.0 / size).roundToInt(),
    )
    val numbers = mapNotNull { it.numberAt(column) }.sorted()
    val dates = mapNotNull { it.dateAt(column) }.sorted()
    val isDate = valueType.holdsDate
    return when (calculation) {
        DatabaseCalculation.COUNT_ALL -> DatabaseCalculationResult.Count(size)
        DatabaseCalculation.COUNT_VALUES -> DatabaseCalculationResult.Count(values.sumOf { it.size })
        DatabaseCalculation.COUNT_UNIQUE_VALUES ->
            DatabaseCalculationResult.Count(values.flatten().distinctBy { it.lowercase() }.size)
        DatabaseCalculation.COUNT_EMPTY -> DatabaseCalculationResult.Count(emptyCount)
        DatabaseCalculation.COUNT_NOT_EMPTY -> DatabaseCalculationResult.Count(size - emptyCount)
        DatabaseCalculation.CHECKED -> DatabaseCalculationResult.Count(checkedCount)
        DatabaseCalculation.UNCHECKED -> DatabaseCalculationResult.Count(size - checkedCount)
        DatabaseCalculation.PERCENT_EMPTY -> percentOf(emptyCount)
        DatabaseCalculation.PERCENT_NOT_EMPTY -> percentOf(size - emptyCount)
        DatabaseCalculation.PERCENT_CHECKED -> percentOf(checkedCount)
        DatabaseCalculation.PERCENT_UNCHECKED -> percentOf(size - checkedCount)
        DatabaseCalculation.SUM -> DatabaseCalculationResult.NumberValue(numbers.takeIf { it.isNotEmpty() }?.sum())
        DatabaseCalculation.AVERAGE -> DatabaseCalculationResult.NumberValue(numbers.takeIf { it.isNotEmpty() }?.average())
        // The list is sorted above, so this finds the middle. With 4 numbers it averages indices 1
        // and 2; with 5 numbers both indices are 2, which gives the middle value itself.
        DatabaseCalculation.MEDIAN -> DatabaseCalculationResult.NumberValue(
            numbers.takeIf { it.isNotEmpty() }?.let { (it[(it.size - 1) / 2] + it[it.size / 2]) / 2 },
        )
        DatabaseCalculation.MIN ->
            if (isDate) DatabaseCalculationResult.DateValue(dates.firstOrNull())
            else DatabaseCalculationResult.NumberValue(numbers.firstOrNull())
        DatabaseCalculation.MAX ->
            if (isDate) DatabaseCalculationResult.DateValue(dates.lastOrNull())
            else DatabaseCalculationResult.NumberValue(numbers.lastOrNull())
        // The count runs from the earliest date to the latest, so March 1 to March 10 gives 9.
        // last() is reached only when firstOrNull found a date.
        DatabaseCalculation.RANGE ->
            if (isDate) DatabaseCalculationResult.DayCount(dates.firstOrNull()?.daysUntil(dates.last()))
            else DatabaseCalculationResult.NumberValue(numbers.firstOrNull()?.let { numbers.last() - it })
    }
}

/** The values a row holds in [column]: each tag or person, else its text when not blank. */
private fun DatabaseRow.valuesAt(column: DatabaseColumnTarget, valueType: PropertyValueType): List<String> {
    val cell = cell(column)
    return when {
        // The title counts as one value, and a blank title counts as empty.
        column == DatabaseColumnTarget.NotesTitle -> listOf(title)
        valueType.holdsTags -> cell?.tags.orEmpty()
        valueType.holdsPeople -> cell?.personNoteIds.orEmpty()
        else -> listOf(formulaResult(column)?.asText() ?: cellText(column))
    }.filter { it.isNotBlank() }
}

/**
 * A Bool formula result decides alone; any other formula falls back to the cell's check state.
 */
private fun DatabaseRow.isCheckedAt(column: DatabaseColumnTarget): Boolean =
    (formulaResult(column) as? FormulaValue.Bool)?.value ?: (cell(column)?.isChecked == true)

/**
 * A formula of another type gives null and never falls back to the cell; the title is trimmed and
 * then parsed.
 */
private fun DatabaseRow.numberAt(column: DatabaseColumnTarget): Double? = when (val formula = formulaResult(column)) {
    is FormulaValue.Number -> formula.value
    null -> if (column == DatabaseColumnTarget.NotesTitle) title.trim().toDoubleOrNull() else cell(column)?.numberOrNull()
    else -> null
}

/**
 * A date from the formula comes first; otherwise the cell's date is used.
 */
private fun DatabaseRow.dateAt(column: DatabaseColumnTarget): LocalDate? =
    (formulaResult(column) as? FormulaValue.Date)?.value ?: cell(column)?.date
