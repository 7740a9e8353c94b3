package com.fendato.domain.database

import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseCalculation
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.DatabaseCustomProperty
import com.fendato.domain.model.DatabaseView
import com.fendato.domain.model.DatabaseViewType
import com.fendato.domain.model.PropertyType
import com.fendato.domain.model.PropertyValueType
import com.fendato.domain.model.columnKey
import com.fendato.domain.model.valueTypeOf

/** The id of the implicit table view of a block that has no views stored. */
const val DEFAULT_DATABASE_VIEW_ID = "default-table"

/** The block's views, never empty: with none stored, one implicit table view. */
fun DatabaseBlock.allViews(): List<DatabaseView> =
    views.ifEmpty {
        listOf(DatabaseView(id = DEFAULT_DATABASE_VIEW_ID, name = DatabaseViewType.TABLE.label))
    }

/** The view shown: the one [DatabaseBlock.activeViewId] names, else the first. */
fun DatabaseBlock.activeView(): DatabaseView =
    allViews().let { all -> all.find { it.id == activeViewId } ?: all.first() }

/** [database] with the view [viewId] transformed by [change]; other views untouched. */
fun withViewChanged(database: DatabaseBlock, viewId: String, change: (DatabaseView) -> DatabaseView): DatabaseBlock =
    database.copy(views = database.allViews().map { if (it.id == viewId) change(it) else it })

/**
 * The columns in table order without those the active view hides. The notes title stands right
 * after the column [DatabaseBlock.notesColumnAfterKey] names, or first when it names none.
 */
fun DatabaseBlock.visibleColumnsInTableOrder(): List<DatabaseColumnTarget> {
    val hidden = activeView().hiddenColumnKeys
    val titleIndex = columns.indexOfFirst { it.columnKey == notesColumnAfterKey } + 1
    val ordered = columns.toMutableList().apply { add(titleIndex, DatabaseColumnTarget.NotesTitle) }
    return ordered.filter { it.columnKey !in hidden }
}

/** The column (the notes title included) whose key is [key], or null. */
fun DatabaseBlock.columnWithKey(key: String?): DatabaseColumnTarget? =
    (listOf(DatabaseColumnTarget.NotesTitle) + columns).find { it.columnKey == key }

/** The calculation set for [column], or null. */
fun DatabaseBlock.calculationOf(column: DatabaseColumnTarget): DatabaseCalculation? =
    calculations[column.columnKey]

/** Value types whose values can head board groups: options, people, checkboxes and dates. */
val valueTypesThatCanGroupABoard: List<PropertyValueType> = listOf(
    PropertyValueType.SINGLE_CHOICE,
    PropertyValueType.TAGS,
    PropertyValueType.PERSON,
    PropertyValueType.CHECKBOX,
    PropertyValueType.DATE,
)

fun canGroupBy(valueType: PropertyValueType): Boolean = valueType in valueTypesThatCanGroupABoard

/** The block's columns a board can be grouped by, in column order. */
fun DatabaseBlock.groupableColumns(): List<DatabaseColumnTarget> =
    columns.filter { column -> valueTypeOf(column)?.let(::canGroupBy) == true }

/** The column [view] groups by: the one it names if it can still group, else the first that can. */
fun DatabaseBlock.groupByColumn(view: DatabaseView): DatabaseColumnTarget? =
    groupableColumns().let { groupable ->
        groupable.find { it.columnKey == view.groupByColumnKey } ?: groupable.firstOrNull()
    }

/** This view grouped by the column [columnKey]; the group order and hidden groups start over. */
fun DatabaseView.groupedBy(columnKey: String): DatabaseView =
    copy(groupByColumnKey = columnKey, groupOrder = emptyList(), hiddenGroupKeys = emptyList())

/** Built-in properties the block has no column for yet. */
fun DatabaseBlock.builtInPropertiesNotYetAdded(): List<PropertyType> =
    PropertyType.entries.filter { DatabaseColumnTarget.Property(it) !in columns }

/** The block's own properties that have no column. */
fun DatabaseBlock.customPropertiesNotShown(): List<DatabaseCustomProperty> =
    customProperties.filter { DatabaseColumnTarget.CustomProperty(it.id) !in columns }

/** Of the [shared] properties, those the block does not hold yet. */
fun DatabaseBlock.sharedPropertiesNotYetAdded(shared: List<DatabaseCustomProperty>): List<DatabaseCustomProperty> =
    shared.filter { property -> customProperties.none { it.id == property.id } }

/**
 * The block without its property [propertyId]: its column, definition, per-column settings, and
 * the filters, sorts and color rules on it are dropped.
 */
fun DatabaseBlock.withDatabasePropertyDeleted(propertyId: String): DatabaseBlock {
    val column = DatabaseColumnTarget.CustomProperty(propertyId)
    val key = column.columnKey
    // A title that stood after the deleted column moves to after the column before it.
    val keyBefore = columns.getOrNull(columns.indexOf(column) - 1)?.columnKey
    return copy(
        columns = columns - column,
        customProperties = customProperties.filter { it.id != propertyId },
        notesColumnAfterKey = if (notesColumnAfterKey == key) keyBefore else notesColumnAfterKey,
        columnWidths = columnWidths - key,
        calculations = calculations - key,
        formulas = formulas - key,
        numberFormats = numberFormats - key,
        columnStyles = columnStyles - key,
        cellStyles = cellStyles.filterKeys { !it.endsWith("$CELL_STYLE_KEY_SEPARATOR$key") },
        colorRules = colorRules.filter { it.condition.target != column },
        views = views.map { view ->
            view.copy(
                filters = view.filters.filter { it.target != column },
                sorts = view.sorts.filter { it.target != column },
                hiddenColumnKeys = view.hiddenColumnKeys - key,
            )
        },
    )
}

/**
 * The manual order with each copy right after its source row. Shown rows missing from
 * [manualRowOrder] are added at its end first; a copy of a row not in the order goes last.
 */
fun manualRowOrderWithCopiesPlaced(
    shownRowIds: List<String>,
    manualRowOrder: List<String>,
    copies: List<Pair<String, String>>,
): List<String> {
    val order = (manualRowOrder + shownRowIds.filter { it !in manualRowOrder }).toMutableList()
    for ((sourceId, copyId) in copies) {
        val index = order.indexOf(sourceId)
        if (index >= 0) order.add(index + 1, copyId) else order.add(copyId)
    }
    return order
}
