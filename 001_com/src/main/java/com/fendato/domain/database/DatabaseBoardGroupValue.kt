/*
 * A closed set of values a board group can be keyed on: no value, an option name, a person note
 * with its name, a checkbox state, or a date period.
 */
package com.fendato.domain.database

import com.fendato.domain.model.DatabaseDateGrouping
import kotlinx.datetime.LocalDate

sealed class DatabaseBoardGroupValue {
    data object NoValue : DatabaseBoardGroupValue()
    data class Option(val name: String) : DatabaseBoardGroupValue()
    data class Person(val personNoteId: String, val name: String) : DatabaseBoardGroupValue()
    data class Checkbox(val isChecked: Boolean) : DatabaseBoardGroupValue()
    data class DatePeriod(val start: LocalDate, val grouping: DatabaseDateGrouping) : DatabaseBoardGroupValue()
}
