package com.fendato.domain.database

import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.DatabaseDateRange
import com.fendato.domain.model.DatabaseFilter
import com.fendato.domain.model.DatabaseFilterCondition
import com.fendato.domain.model.DatabaseRelativeDate
import com.fendato.domain.model.PropertyValueType
import com.fendato.domain.model.numberOrNull
import com.fendato.domain.model.valueTypeOf
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateRange
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.minus
import kotlinx.datetime.plus

/** The conditions a filter on a column of [valueType] offers; the first is a new filter's. */
fun filterConditionsFor(valueType: PropertyValueType): List<DatabaseFilterCondition> = when {
    valueType.holdsDate -> listOf(
        DatabaseFilterCondition.IS,
        DatabaseFilterCondition.IS_BEFORE,
        DatabaseFilterCondition.IS_AFTER,
        DatabaseFilterCondition.IS_ON_OR_BEFORE,
        DatabaseFilterCondition.IS_ON_OR_AFTER,
        DatabaseFilterCondition.IS_WITHIN,
        DatabaseFilterCondition.IS_EMPTY,
        DatabaseFilterCondition.IS_NOT_EMPTY,
    )
    valueType.holdsCheck -> listOf(DatabaseFilterCondition.IS_CHECKED, DatabaseFilterCondition.IS_UNCHECKED)
    valueType.holdsNumber -> listOf(
        DatabaseFilterCondition.IS,
        DatabaseFilterCondition.IS_NOT,
        DatabaseFilterCondition.IS_GREATER_THAN,
        DatabaseFilterCondition.IS_LESS_THAN,
        DatabaseFilterCondition.IS_EMPTY,
        DatabaseFilterCondition.IS_NOT_EMPTY,
    )
    valueType.holdsTags && !valueType.allowsManyTags -> listOf(
        DatabaseFilterCondition.IS,
        DatabaseFilterCondition.IS_NOT,
        DatabaseFilterCondition.IS_EMPTY,
        DatabaseFilterCondition.IS_NOT_EMPTY,
    )
    valueType.holdsTags || valueType.holdsPeople -> listOf(
        DatabaseFilterCondition.CONTAINS,
        DatabaseFilterCondition.DOES_NOT_CONTAIN,
        DatabaseFilterCondition.IS_EMPTY,
        DatabaseFilterCondition.IS_NOT_EMPTY,
    )
    else -> listOf(
        DatabaseFilterCondition.CONTAINS,
        DatabaseFilterCondition.DOES_NOT_CONTAIN,
        DatabaseFilterCondition.IS,
        DatabaseFilterCondition.IS_NOT,
        DatabaseFilterCondition.IS_EMPTY,
        DatabaseFilterCondition.IS_NOT_EMPTY,
    )
}

/**
 * The active view's filters that take part, each with its column's value type: a filter whose
 * column is gone, or whose condition still lacks its value, is left out.
 */
internal fun usableFilters(database: DatabaseBlock): List<Pair<DatabaseFilter, PropertyValueType>> =
    database.activeView().filters.mapNotNull { filter ->
        database.usableValueTypeOf(filter)?.let { filter to it }
    }

/** The value type [filter] compares by, or null when the filter cannot be applied yet. */
internal fun DatabaseBlock.usableValueTypeOf(filter: DatabaseFilter): PropertyValueType? {
    val target = filter.target
    if (target != DatabaseColumnTarget.NotesTitle && target !in columns) return null
    val valueType = valueTypeOf(target) ?: PropertyValueType.TEXT
    if (!filter.condition.needsValue) return valueType
    val hasValue = when {
        valueType.holdsDate && filter.condition == DatabaseFilterCondition.IS_WITHIN -> filter.dateRange != null
        valueType.holdsDate -> filter.date != null || filter.relativeDate != null
        valueType.holdsTags -> filter.tagName != null
        valueType.holdsPeople -> filter.personNoteId != null
        valueType.holdsNumber -> filter.text.trim().toDoubleOrNull() != null
        else -> filter.text.isNotBlank()
    }
    return valueType.takeIf { hasValue }
}

/** Whether [row] passes [filter], compared by its column's value type on the day [today]. */
fun DatabaseBlock.rowMatches(row: DatabaseRow, filter: DatabaseFilter, today: LocalDate): Boolean {
    val target = filter.target
    if (target == DatabaseColumnTarget.NotesTitle) return textMatches(row.title, filter)
    val valueType = valueTypeOf(target) ?: PropertyValueType.TEXT
    val cell = row.cell(target)
    return when {
        filter.condition == DatabaseFilterCondition.IS_CHECKED -> cell?.isChecked == true
        filter.condition == DatabaseFilterCondition.IS_UNCHECKED -> cell?.isChecked != true
        valueType.holdsDate -> dateMatches(cell?.date, filter, today)
        valueType.holdsTags -> tagsMatch(cell?.tags.orEmpty(), filter)
        valueType.holdsPeople -> peopleMatch(cell?.personNoteIds.orEmpty(), filter)
        valueType.holdsNumber -> numberMatches(cell?.numberOrNull(), filter)
        else -> textMatches(row.formulaResult(target)?.asText() ?: row.cellText(target), filter)
    }
}

/** Text compares trimmed and ignoring case; a blank filter text lets every value through. */
internal fun textMatches(text: String, filter: DatabaseFilter): Boolean {
    val expected = filter.text.trim()
    return when (filter.condition) {
        DatabaseFilterCondition.IS_EMPTY -> text.isBlank()
        DatabaseFilterCondition.IS_NOT_EMPTY -> text.isNotBlank()
        DatabaseFilterCondition.CONTAINS -> text.contains(expected, ignoreCase = true)
        DatabaseFilterCondition.DOES_NOT_CONTAIN -> expected.isEmpty() || !text.contains(expected, ignoreCase = true)
        DatabaseFilterCondition.IS -> expected.isEmpty() || text.trim().equals(expected, ignoreCase = true)
        DatabaseFilterCondition.IS_NOT -> expected.isEmpty() || !text.trim().equals(expected, ignoreCase = true)
        else -> true
    }
}

/**
 * A date compares with the filter's relative date (resolved against [today]) or else its fixed
 * date; IS_WITHIN checks the filter's range. A filter without its date lets every date through,
 * and an empty cell passes only IS_EMPTY (and IS_NOT).
 */
internal fun dateMatches(date: LocalDate?, filter: DatabaseFilter, today: LocalDate): Boolean {
    if (filter.condition == DatabaseFilterCondition.IS_EMPTY) return date == null
    if (filter.condition == DatabaseFilterCondition.IS_NOT_EMPTY) return date != null
    if (filter.condition == DatabaseFilterCondition.IS_WITHIN) {
        val range = filter.dateRange?.let { daysFrom(it, today) } ?: return true
        return date != null && date in range
    }
    val filterDate = filter.relativeDate?.let { dateFrom(it, today) } ?: filter.date ?: return true
    if (date == null) return filter.condition == DatabaseFilterCondition.IS_NOT
    return when (filter.condition) {
        DatabaseFilterCondition.IS -> date == filterDate
        DatabaseFilterCondition.IS_NOT -> date != filterDate
        DatabaseFilterCondition.IS_BEFORE -> date < filterDate
        DatabaseFilterCondition.IS_AFTER -> date > filterDate
        DatabaseFilterCondition.IS_ON_OR_BEFORE -> date <= filterDate
        DatabaseFilterCondition.IS_ON_OR_AFTER -> date >= filterDate
        else -> true
    }
}

/** Tags compare by name ignoring case; a filter without its tag lets every value through. */
internal fun tagsMatch(tags: List<String>, filter: DatabaseFilter): Boolean {
    if (filter.condition == DatabaseFilterCondition.IS_EMPTY) return tags.isEmpty()
    if (filter.condition == DatabaseFilterCondition.IS_NOT_EMPTY) return tags.isNotEmpty()
    val tag = filter.tagName ?: return true
    val hasTag = tags.any { it.equals(tag, ignoreCase = true) }
    return when (filter.condition) {
        DatabaseFilterCondition.CONTAINS, DatabaseFilterCondition.IS -> hasTag
        DatabaseFilterCondition.DOES_NOT_CONTAIN, DatabaseFilterCondition.IS_NOT -> !hasTag
        else -> true
    }
}

internal fun peopleMatch(personNoteIds: List<String>, filter: DatabaseFilter): Boolean {
    if (filter.condition == DatabaseFilterCondition.IS_EMPTY) return personNoteIds.isEmpty()
    if (filter.condition == DatabaseFilterCondition.IS_NOT_EMPTY) return personNoteIds.isNotEmpty()
    val personId = filter.personNoteId ?: return true
    return when (filter.condition) {
        DatabaseFilterCondition.CONTAINS, DatabaseFilterCondition.IS -> personId in personNoteIds
        DatabaseFilterCondition.DOES_NOT_CONTAIN, DatabaseFilterCondition.IS_NOT -> personId !in personNoteIds
        else -> true
    }
}

/**
 * A number compares with the filter text read as a number; filter text that is no number lets
 * every value through, and a cell without a number passes only IS_EMPTY and IS_NOT.
 */
internal fun numberMatches(number: Double?, filter: DatabaseFilter): Boolean {
    if (filter.condition == DatabaseFilterCondition.IS_EMPTY) return number == null
    if (filter.condition == DatabaseFilterCondition.IS_NOT_EMPTY) return number != null
    val expected = filter.text.trim().toDoubleOrNull() ?: return true
    if (number == null) return filter.condition == DatabaseFilterCondition.IS_NOT
    return when (filter.condition) {
        DatabaseFilterCondition.IS -> number == expected
        DatabaseFilterCondition.IS_NOT -> number != expected
        DatabaseFilterCondition.IS_GREATER_THAN -> number > expected
        DatabaseFilterCondition.IS_LESS_THAN -> number < expected
        else -> true
    }
}

/** The day [relativeDate] means when today is [today]. */
internal fun dateFrom(relativeDate: DatabaseRelativeDate, today: LocalDate): LocalDate = when (relativeDate) {
    DatabaseRelativeDate.TODAY -> today
    DatabaseRelativeDate.TOMORROW -> today.plus(1, DateTimeUnit.DAY)
    DatabaseRelativeDate.YESTERDAY -> today.minus(1, DateTimeUnit.DAY)
    DatabaseRelativeDate.ONE_WEEK_AGO -> today.minus(1, DateTimeUnit.WEEK)
    DatabaseRelativeDate.ONE_WEEK_FROM_NOW -> today.plus(1, DateTimeUnit.WEEK)
    DatabaseRelativeDate.ONE_MONTH_AGO -> today.minus(1, DateTimeUnit.MONTH)
    DatabaseRelativeDate.ONE_MONTH_FROM_NOW -> today.plus(1, DateTimeUnit.MONTH)
}

/** The days [range] covers when today is [today], both ends included; weeks start on Monday. */
internal fun daysFrom(range: DatabaseDateRange, today: LocalDate): LocalDateRange = when (range) {
    DatabaseDateRange.THIS_WEEK -> today.minus(today.dayOfWeek.isoDayNumber - 1, DateTimeUnit.DAY)
        .let { monday -> monday..monday.plus(6, DateTimeUnit.DAY) }
    DatabaseDateRange.THIS_MONTH -> LocalDate(today.year, today.month, 1)
        .let { first -> first..first.plus(1, DateTimeUnit.MONTH).minus(1, DateTimeUnit.DAY) }
    DatabaseDateRange.THIS_YEAR -> LocalDate(today.year, 1, 1)..LocalDate(today.year, 12, 31)
    DatabaseDateRange.PAST_7_DAYS -> today.minus(7, DateTimeUnit.DAY)..today
    DatabaseDateRange.NEXT_7_DAYS -> today..today.plus(7, DateTimeUnit.DAY)
    DatabaseDateRange.PAST_30_DAYS -> today.minus(30, DateTimeUnit.DAY)..today
    DatabaseDateRange.NEXT_30_DAYS -> today..today.plus(30, DateTimeUnit.DAY)
}
