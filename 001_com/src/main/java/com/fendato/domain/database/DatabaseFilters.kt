/*
 * Presets a new database row so that it passes the database's active filters.
 * withCellsMatchingFilters folds every usable non-title filter over the block list, and each one
 * applies a cell preset that rewrites a single property through withValueMatching.
 * titleMatchingFilters folds the title filters over the title text in the same way. Each adjuster
 * first returns the value unchanged when it already matches. Otherwise it nudges the value just
 * far enough to pass, and it leaves the value alone when the condition has no direct fix.
 */
package com.fendato.domain.database

import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.DatabaseFilter
import com.fendato.domain.model.DatabaseFilterCondition
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.PropertyBlock
import com.fendato.domain.model.PropertyDateRange
import com.fendato.domain.model.PropertyValueType
import com.fendato.domain.model.numberOrNull
import com.fendato.domain.model.withDateRange
import com.fendato.domain.model.withStartDateMovedTo
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.minus
import kotlinx.datetime.plus

/**
 * A new filter starts with the first condition listed for the value type, so filterConditionsFor
 * must return a non-empty list or first() throws.
 */
fun newDatabaseFilter(
    id: String,
    target: DatabaseColumnTarget,
    valueType: PropertyValueType
): DatabaseFilter {
    return DatabaseFilter(
        id = id,
        target = target,
        condition = filterConditionsFor(valueType).first()
    )
}

// Adjusts the row's cells so that a newly created row satisfies every non-title filter.
fun List<NoteBlock>.withCellsMatchingFilters(
    database: DatabaseBlock,
    rowNoteId: String,
    now: Long,
    today: LocalDate
): List<NoteBlock> {
    // Only the first component of each usable entry is kept. The fold starts from the receiver, so
    // each preset sees the blocks already changed by earlier filters, and a later filter on the
    // same column can overwrite an earlier one.
    return usableFilters(database)
        .map { (filter) -> filter }
        .filter { filter -> filter.target != DatabaseColumnTarget.NotesTitle }
        .fold(this) { current, filter ->
            current.withCellPreset(
                database = database,
                preset = DatabaseCellPreset(filter.target) { property ->
                    property.withValueMatching(filter, today)
                },
                rowNoteId = rowNoteId,
                timestamp = now
            )
        }
}

/**
 * Title filters apply in order to a running title, and an IS_EMPTY filter blanks it outright.
 */
fun DatabaseBlock.titleMatchingFilters(title: String): String {
    return usableFilters(this)
        .map { (filter) -> filter }
        .filter { filter -> filter.target == DatabaseColumnTarget.NotesTitle }
        .fold(title) { title, filter ->
            if (filter.condition == DatabaseFilterCondition.IS_EMPTY) {
                ""
            } else {
                title.textMatching(filter)
            }
        }
}

private fun PropertyBlock.withValueMatching(
    filter: DatabaseFilter,
    today: LocalDate
): PropertyBlock {
    // Clears text, tags, people and the date range whatever the value type, and leaves the
    // checkbox state as it was.
    if (filter.condition == DatabaseFilterCondition.IS_EMPTY) {
        return copy(
            text = "",
            tags = emptyList(),
            personNoteIds = emptyList()
        ).withDateRange(PropertyDateRange())
    }

    if (filter.condition == DatabaseFilterCondition.IS_NOT_EMPTY) return this
    if (filter.condition == DatabaseFilterCondition.IS_CHECKED) return copy(isChecked = true)
    if (filter.condition == DatabaseFilterCondition.IS_UNCHECKED) return copy(isChecked = false)

    // The type checks run in this order, so a type that holds a date never reaches the tag, people
    // or number branches.
    return when {
        valueType.holdsDate -> withDateMatching(filter, today)
        valueType.holdsTags -> withTagsMatching(filter)
        valueType.holdsPeople -> withPeopleMatching(filter)
        valueType.holdsNumber -> withNumberMatching(filter)
        else -> copy(text = text.textMatching(filter))
    }
}

private fun String.textMatching(filter: DatabaseFilter): String {
    if (textMatches(this, filter)) return this

    return when (filter.condition) {
        // Appends the trimmed filter text after a space and drops blank parts, so "" with " draft
        // " becomes "draft", and "Plan" becomes "Plan draft".
        DatabaseFilterCondition.CONTAINS -> listOf(this, filter.text.trim())
            .filter(String::isNotBlank)
            .joinToString(" ")
        // Clears the whole text instead of removing the matching part.
        DatabaseFilterCondition.DOES_NOT_CONTAIN -> ""
        else -> this
    }
}

private fun PropertyBlock.withDateMatching(
    filter: DatabaseFilter,
    today: LocalDate
): PropertyBlock {
    if (dateMatches(date, filter, today)) return this

    // A relative date, resolved against today, takes precedence over the fixed filter date.
    val filterDate = filter.relativeDate?.let { relativeDate ->
        dateFrom(relativeDate, today)
    } ?: filter.date

    // IS_WITHIN uses today when today falls inside the resolved range and the range start
    // otherwise. IS_BEFORE and IS_AFTER step one day past the filter date. If no date can be
    // derived, the property is returned unchanged.
    val date = when (filter.condition) {
        DatabaseFilterCondition.IS_WITHIN -> filter.dateRange
            ?.let { range -> daysFrom(range, today) }
            ?.let { range -> if (range.contains(today)) today else range.start }
        DatabaseFilterCondition.IS_BEFORE -> filterDate?.minus(1, DateTimeUnit.DAY)
        DatabaseFilterCondition.IS_AFTER -> filterDate?.plus(1, DateTimeUnit.DAY)
        else -> filterDate
    } ?: return this

    // Only the start date moves.
    return withStartDateMovedTo(this, date)
}

private fun PropertyBlock.withTagsMatching(filter: DatabaseFilter): PropertyBlock {
    val tag = filter.tagName ?: return this
    if (tagsMatch(tags, filter)) return this

    return when (filter.condition) {
        // Types that allow many tags gain the tag on top of their existing tags, while single-tag
        // types have their tags replaced by it.
        DatabaseFilterCondition.CONTAINS,
        DatabaseFilterCondition.IS -> copy(
            tags = if (valueType.allowsManyTags) tags + tag else listOf(tag)
        )
        // Removal ignores case, so the tag "Work" also removes "work".
        DatabaseFilterCondition.DOES_NOT_CONTAIN,
        DatabaseFilterCondition.IS_NOT -> copy(
            tags = tags.filterNot { it.equals(tag, ignoreCase = true) }
        )
        else -> this
    }
}

private fun PropertyBlock.withPeopleMatching(filter: DatabaseFilter): PropertyBlock {
    val personId = filter.personNoteId ?: return this
    if (peopleMatch(personNoteIds, filter)) return this

    return when (filter.condition) {
        DatabaseFilterCondition.CONTAINS -> copy(personNoteIds = personNoteIds + personId)
        // List minus drops only the first occurrence of the id.
        DatabaseFilterCondition.DOES_NOT_CONTAIN -> copy(
            personNoteIds = personNoteIds - personId
        )
        else -> this
    }
}

private fun PropertyBlock.withNumberMatching(filter: DatabaseFilter): PropertyBlock {
    // When the filter text is not a number, the property is left as it is.
    val expectedNumber = filter.text.trim().toDoubleOrNull() ?: return this
    if (numberMatches(numberOrNull(), filter)) return this

    return when (filter.condition) {
        DatabaseFilterCondition.IS -> copy(text = filter.text.trim())
        DatabaseFilterCondition.IS_NOT -> copy(text = "")
        // Steps one past the bound: a filter value of 10 yields 11 here and 9 for IS_LESS_THAN.
        DatabaseFilterCondition.IS_GREATER_THAN -> {
            copy(text = formulaNumberText(expectedNumber + 1))
        }
        DatabaseFilterCondition.IS_LESS_THAN -> {
            copy(text = formulaNumberText(expectedNumber - 1))
        }
        else -> this
    }
}
