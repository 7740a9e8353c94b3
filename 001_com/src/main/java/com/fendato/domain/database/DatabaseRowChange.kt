package com.fendato.domain.database

import com.fendato.domain.model.PropertyBlock

/**
 * One recorded change to a database row, undone and redone through
 * `NoteRepositoryImpl.applyDatabaseRowChanges`. Each kind hands back the value to write for a
 * direction, or null when the row already holds it.
 */
sealed class DatabaseRowChange {
    abstract val rowNoteId: String

    /** A cell went from [before] to [after]; a cell the row lacked is recorded as its empty cell. */
    data class Cell(
        override val rowNoteId: String,
        val before: PropertyBlock,
        val after: PropertyBlock,
    ) : DatabaseRowChange() {
        fun cellToWrite(direction: HistoryDirection, current: PropertyBlock?, now: Long): PropertyBlock? {
            val target = if (direction == HistoryDirection.UNDO) before else after
            // The edit time alone does not make the cell differ.
            if (current?.copy(updatedAt = target.updatedAt) == target) return null
            return target.copy(updatedAt = now)
        }
    }

    /** The row note was renamed from [before] to [after]. */
    data class Title(
        override val rowNoteId: String,
        val before: String,
        val after: String,
    ) : DatabaseRowChange() {
        fun titleToWrite(direction: HistoryDirection, currentTitle: String): String? {
            val target = if (direction == HistoryDirection.UNDO) before else after
            return target.takeIf { it != currentTitle }
        }
    }

    /** The row was taken out of the table (trashed) or put in (added, duplicated or restored). */
    data class RowPresence(
        override val rowNoteId: String,
        val wasInTable: Boolean,
        val isInTable: Boolean,
    ) : DatabaseRowChange() {
        fun inTableStateToWrite(direction: HistoryDirection, isInTableNow: Boolean): Boolean? {
            val target = if (direction == HistoryDirection.UNDO) wasInTable else isInTable
            return target.takeIf { it != isInTableNow }
        }
    }
}
