package com.fendato.presentation.shared.editor.blockViews.database

import com.fendato.domain.database.withDatabasePropertyDeleted
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseColumnTarget

/**
 * Remove a property from the database: strip its values from the rows, update the block
 * without the property (see [withDatabasePropertyDeleted]) and delete its saved tags.
 */
internal suspend fun DatabaseBlockEditor.deleteProperty(
    historyGeneration: Int,
    propertyId: String,
    databaseBlock: DatabaseBlock,
    blockId: String
) {
    val column = DatabaseColumnTarget.CustomProperty(propertyId)
    // Rows are stripped first so their changes can go into the same block update below.
    val rowChanges = repository.removeDatabaseColumnFromRows(databaseBlock.databaseId, column)
    rowChanges.forEach { cell -> rememberRowWasWritten(cell.rowNoteId) }

    host.changeDatabaseBlockTogetherWithRows(blockId, rowChanges, historyGeneration) { block ->
        block.withDatabasePropertyDeleted(propertyId)
    }
    // Runs last, so if an earlier step throws, the saved tags are kept.
    repository.deleteSavedTagsOf(propertyId)
}
