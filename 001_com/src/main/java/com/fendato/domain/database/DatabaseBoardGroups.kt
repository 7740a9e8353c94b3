package com.fendato.domain.database

import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseDateGrouping
import com.fendato.domain.model.DatabaseView
import com.fendato.domain.model.valueTypeOf
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.minus

/**
 * The board groups of [view] for [rows], grouped by the view's group column: one group per option
 * (a row with several tags stands in each), person, check state or date period, and a "no value"
 * group. [savedOptions] are the column's saved tags, which get a group even with no row. Groups
 * follow the view's [DatabaseView.groupOrder], new ones after in the order met (date periods in date
 * order, after the "no value" group); hidden groups are left out, and empty ones too when the view
 * hides empty groups. No group column gives one group.
 */
fun DatabaseBlock.boardGroupsOf(
    view: DatabaseView,
    rows: List<DatabaseRow>,
    savedOptions: List<String> = emptyList(),
): List<DatabaseBoardGroup> {
    val column = groupByColumn(view)
        ?: return listOf(DatabaseBoardGroup(DatabaseBoardGroupValue.NoValue.key, DatabaseBoardGroupValue.NoValue, rows))
    val type = valueTypeOf(column)
    val valuesByRow = rows.associateWith { row ->
        val cell = row.cell(column)
        when {
            type?.holdsCheck == true -> listOf(DatabaseBoardGroupValue.Checkbox(cell?.isChecked == true))
            type?.holdsPeople == true -> row.livePersonNoteIdsAt(column)
                .map { DatabaseBoardGroupValue.Person(it, row.personNamesById[it].orEmpty()) }
            type?.holdsDate == true -> listOfNotNull(cell?.date?.let { DatabaseBoardGroupValue.DatePeriod(it.periodStart(view.dateGrouping), view.dateGrouping) })
            else -> cell?.tags.orEmpty().map { DatabaseBoardGroupValue.Option(it) }
        }.ifEmpty { listOf(DatabaseBoardGroupValue.NoValue) }
    }
    val values = LinkedHashSet<DatabaseBoardGroupValue>()
    if (type?.holdsCheck == true) {
        values += DatabaseBoardGroupValue.Checkbox(false)
        values += DatabaseBoardGroupValue.Checkbox(true)
    } else {
        values += DatabaseBoardGroupValue.NoValue
    }
    if (type?.holdsTags == true) savedOptions.forEach { values += DatabaseBoardGroupValue.Option(it) }
    valuesByRow.values.forEach { values += it }
    val ordered = values.sortedWith(
        compareBy<DatabaseBoardGroupValue>(
            { value -> view.groupOrder.indexOf(value.key).let { if (it < 0) Int.MAX_VALUE else it } },
            { value -> (value as? DatabaseBoardGroupValue.DatePeriod)?.start },
        ),
    )
    return ordered
        .filter { it.key !in view.hiddenGroupKeys }
        .map { value -> DatabaseBoardGroup(value.key, value, rows.filter { value in valuesByRow.getValue(it) }) }
        .filter { !view.hidesEmptyGroups || it.rows.isNotEmpty() }
}

/** The key a group is stored under in a view's group order and hidden groups. */
val DatabaseBoardGroupValue.key: String
    get() = when (this) {
        DatabaseBoardGroupValue.NoValue -> "none"
        is DatabaseBoardGroupValue.Option -> "option:$name"
        is DatabaseBoardGroupValue.Person -> "person:$personNoteId"
        is DatabaseBoardGroupValue.Checkbox -> "checkbox:$isChecked"
        is DatabaseBoardGroupValue.DatePeriod -> "date:${grouping.name}:$start"
    }

/** The first day of the day, week (from Monday), month or year [this] falls in. */
private fun LocalDate.periodStart(grouping: DatabaseDateGrouping): LocalDate = when (grouping) {
    DatabaseDateGrouping.DAY -> this
    DatabaseDateGrouping.WEEK -> minus(DatePeriod(days = dayOfWeek.ordinal))
    DatabaseDateGrouping.MONTH -> LocalDate(year, month, 1)
    DatabaseDateGrouping.YEAR -> LocalDate(year, 1, 1)
}
