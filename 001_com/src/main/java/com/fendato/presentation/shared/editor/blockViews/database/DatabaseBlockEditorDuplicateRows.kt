/*
 * Duplicates the given database rows and records the copies together with a matching block change
 * as one history step. Rows the repository fails to copy are dropped, and nothing is recorded if
 * no copy was made. The block change copies each source row's styles onto its copy and, in the
 * target view, places copies into the manual row order unless that view is sorted.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import com.fendato.domain.database.DatabaseRowChange
import com.fendato.domain.database.manualRowOrderWithCopiesPlaced
import com.fendato.domain.database.withRowStylesCopied
import com.fendato.domain.database.withViewChanged
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseView

internal class DatabaseBlockEditorDuplicateRows(
    private val rowNoteIds: List<String>,
    private val editor: DatabaseBlockEditor,
    private val blockId: String,
    private val viewId: String,
    private val shownRowIds: List<String>,
) {
    suspend operator fun invoke(historyGeneration: Int) {
        // Keeps each copy paired with its source row, so styles and order positions can be taken
        // from the source.
        data class Pending(val sourceRowId: String, val change: DatabaseRowChange.RowPresence)
        val keptCopies = rowNoteIds.mapNotNull { sourceId ->
            editor.repository.duplicateDatabaseRow(sourceId)?.let { Pending(sourceId, it) }
        }
        // With no copies, neither the block nor the history is touched.
        if (keptCopies.isEmpty()) return

        val changes = keptCopies.map { it.change }
        changes.forEach { change -> editor.rememberRowWasWritten(change.rowNoteId) }

        // Sorted views order their rows themselves; only the manual order gets the copies placed.
        fun viewWithCopiedRows(view: DatabaseView): DatabaseView {
            if (view.sorts.isNotEmpty()) return view
            // Each pair maps a source row ID to its copy's ID.
            val pairs = keptCopies.map { it.sourceRowId to it.change.rowNoteId }
            return view.copy(
                manualRowOrder = manualRowOrderWithCopiesPlaced(
                    shownRowIds,
                    view.manualRowOrder,
                    pairs,
                )
            )
        }

        fun withCopies(databaseBlockNow: DatabaseBlock): DatabaseBlock {
            // Applies the style copy once per kept copy, each on the previous result.
            val stylesCopied = keptCopies.fold(databaseBlockNow) { database, copy ->
                withRowStylesCopied(database, copy.sourceRowId, copy.change.rowNoteId)
            }
            // Only the view with viewId is changed.
            return withViewChanged(stylesCopied, viewId) { view -> viewWithCopiedRows(view) }
        }

        // The transform is passed as a function, so the host applies it to the block it supplies.
        editor.host.changeDatabaseBlockTogetherWithRows(
            blockId,
            changes,
            historyGeneration,
            ::withCopies,
        )
    }
}
