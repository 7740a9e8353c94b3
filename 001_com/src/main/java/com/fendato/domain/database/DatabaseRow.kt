package com.fendato.domain.database

import androidx.compose.runtime.Immutable
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.PropertyBlock
import com.fendato.domain.model.valueAsText

/**
 * One row in a database grid: a note together with the property values it
 * carries for the configured columns. A column the note has no value for is
 * simply absent from [cellsByColumn] and renders as a blank cell.
 */
@Immutable
data class DatabaseRow(
    /** The note's own id — the row's stable identity. */
    val noteId: String,
    val title: String,
    val createdAt: Long,
    /** One [PropertyBlock] per configured column this row's note actually carries a
     * value for. `cellsByColumn[column] == null` means the note has no value for that
     * column (rendered as a blank cell, not an error). */
    val cellsByColumn: Map<DatabaseColumnTarget, PropertyBlock>,
    /** The note's icon, or `null` if it has none. */
    val icon: String? = null,
    val coverImagePath: String? = null,
    /** Computed `formula` / system-column values, keyed by the same
     * [DatabaseColumnTarget] identity as [cellsByColumn]. Empty by default. */
    val formulaResults: Map<DatabaseColumnTarget, FormulaValue> = emptyMap(),
    /**
     * Person id → display name, used to resolve a person cell's ids to display
     * names. Empty by default.
     */
    val personNamesById: Map<String, String> = emptyMap(),
) {
    /** The raw [PropertyBlock] this row has for the given column, or `null`. */
    fun cell(column: DatabaseColumnTarget): PropertyBlock? = cellsByColumn[column]

    /** Display text for `column`, or `""` if this row has no value for that column
     * ([cell] is `null`). Person ids are resolved to names through [personNamesById]. */
    fun cellText(column: DatabaseColumnTarget): String =
        cell(column)?.valueAsText { personNamesById[it] } ?: ""

    /** The person-note ids in this row's `column` cell that still have an entry in
     * [personNamesById]. Empty for a non-people column or an unset cell. */
    fun livePersonNoteIdsAt(column: DatabaseColumnTarget): List<String> =
        cell(column)?.personNoteIds.orEmpty().filter(personNamesById::containsKey)

    /** The computed value for a `formula` / system-column target, or `null` if there
     * is none. */
    fun formulaResult(column: DatabaseColumnTarget): FormulaValue? = formulaResults[column]
}
