package com.fendato.domain.model

import kotlinx.serialization.Serializable

/**
 * The built-in properties, each with its English [label] and the [valueType] it holds.
 * [isOnlyForDatabases] marks those offered only as database columns, not as note properties.
 */
@Serializable
enum class PropertyType(
    val label: String,
    val valueType: PropertyValueType,
    val isOnlyForDatabases: Boolean = false,
) {
    NAME("Name", PropertyValueType.TEXT),
    PHONE("Phone", PropertyValueType.PHONE),
    EMAIL("Email", PropertyValueType.EMAIL),
    DATE("Date", PropertyValueType.DATE),
    STATUS("Status", PropertyValueType.SINGLE_CHOICE),
    TAGS("Tags", PropertyValueType.TAGS),
    PEOPLE("People", PropertyValueType.PERSON),
    LINK("Link", PropertyValueType.LINK),
    DESCRIPTION("Description", PropertyValueType.TEXT),
    DUE_DATE("Due date", PropertyValueType.DATE),
    CHECKBOX("Checkbox", PropertyValueType.CHECKBOX),
    NUMBER("Number", PropertyValueType.NUMBER),
    FORMULA("Formula", PropertyValueType.FORMULA, isOnlyForDatabases = true),
}
