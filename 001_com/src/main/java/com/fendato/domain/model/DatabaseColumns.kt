package com.fendato.domain.model

/**
 * The key a column's settings are stored under (widths, calculations, formats, styles, hidden
 * columns): "notes_title", "property:" and the built-in property's name, or "custom:" and the
 * custom property's id.
 */
val DatabaseColumnTarget.columnKey: String
    get() = when (this) {
        DatabaseColumnTarget.NotesTitle -> "notes_title"
        is DatabaseColumnTarget.Property -> "property:${propertyType.name}"
        is DatabaseColumnTarget.CustomProperty -> "custom:$propertyId"
    }

/** The value type of [column]'s cells, or null for a custom property the block no longer has. */
fun DatabaseBlock.valueTypeOf(column: DatabaseColumnTarget): PropertyValueType? = when (column) {
    DatabaseColumnTarget.NotesTitle -> PropertyValueType.TEXT
    is DatabaseColumnTarget.Property -> column.propertyType.valueType
    is DatabaseColumnTarget.CustomProperty -> customProperties.find { it.id == column.propertyId }?.valueType
}

/** The stored English name of [column]; a custom property the block no longer has gives "". */
fun DatabaseBlock.labelOf(column: DatabaseColumnTarget): String = when (column) {
    DatabaseColumnTarget.NotesTitle -> "Notes"
    is DatabaseColumnTarget.Property -> column.propertyType.label
    is DatabaseColumnTarget.CustomProperty -> customProperties.find { it.id == column.propertyId }?.name.orEmpty()
}

/** The key of the tag pool [column]'s options come from (as [PropertyBlock.tagPoolKey]), or null. */
fun getTagPoolKey(column: DatabaseColumnTarget): String? = when (column) {
    DatabaseColumnTarget.NotesTitle -> null
    is DatabaseColumnTarget.Property -> column.propertyType.name
    is DatabaseColumnTarget.CustomProperty -> column.propertyId
}
