package com.fendato.domain.database

import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.PropertyBlock
import com.fendato.domain.model.PropertyValueType
import com.fendato.domain.model.columnKey

/** A value to give the [target] cell of a new row, as a change of that row's cell. */
class DatabaseCellPreset(
    val target: DatabaseColumnTarget,
    val change: (PropertyBlock) -> PropertyBlock,
)

/**
 * A row's cell for [column] with no value yet, or null for the notes title, which is no cell.
 * Its id comes from the row and the column, so the same cell is made each time.
 */
fun emptyCell(
    database: DatabaseBlock,
    column: DatabaseColumnTarget,
    rowNoteId: String,
    timestamp: Long,
): PropertyBlock? {
    val id = "$rowNoteId:${column.columnKey}"
    return when (column) {
        DatabaseColumnTarget.NotesTitle -> null
        is DatabaseColumnTarget.Property -> PropertyBlock(
            id = id,
            propertyType = column.propertyType,
            updatedAt = timestamp,
        )
        is DatabaseColumnTarget.CustomProperty -> {
            val property = database.customProperties.find { it.id == column.propertyId }
            PropertyBlock(
                id = id,
                customPropertyId = column.propertyId,
                customLabel = property?.name.orEmpty(),
                customValueType = property?.valueType ?: PropertyValueType.TEXT,
                updatedAt = timestamp,
            )
        }
    }
}

/** Whether this property block is the row's value for [column]. */
internal fun PropertyBlock.isCellOf(column: DatabaseColumnTarget): Boolean = when (column) {
    DatabaseColumnTarget.NotesTitle -> false
    is DatabaseColumnTarget.Property -> propertyType == column.propertyType
    is DatabaseColumnTarget.CustomProperty -> customPropertyId == column.propertyId
}

/** These row blocks with [cell] put in place of the block with its id, or added at the end. */
fun List<NoteBlock>.withDatabaseCellPlaced(cell: PropertyBlock): List<NoteBlock> {
    val index = indexOfFirst { it.id == cell.id }
    return if (index < 0) this + cell else toMutableList().apply { set(index, cell) }
}

/**
 * These row blocks with [preset] applied to the row's cell for its column (an empty cell when
 * the row has none yet), stamped with [timestamp].
 */
fun List<NoteBlock>.withCellPreset(
    database: DatabaseBlock,
    preset: DatabaseCellPreset,
    rowNoteId: String,
    timestamp: Long,
): List<NoteBlock> {
    val cell = filterIsInstance<PropertyBlock>().firstOrNull { !it.isDeleted && it.isCellOf(preset.target) }
        ?: emptyCell(database, preset.target, rowNoteId, timestamp)
        ?: return this
    return withDatabaseCellPlaced(preset.change(cell).copy(updatedAt = timestamp))
}
