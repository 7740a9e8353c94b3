package com.fendato.domain.importer

import com.fendato.domain.model.PropertyType
import com.fendato.domain.model.PropertyValueType

/**
 * Resolved storage for one imported property: either a built-in property type
 * or a custom property with its value type.
 */
sealed interface PropertyDestination {
    /**
     * Data classes give value equality, so equal destinations compare and hash alike.
     */
    data class BuiltIn(val propertyType: PropertyType) : PropertyDestination

    data class Custom(
        val name: String,
        val valueType: PropertyValueType,
    ) : PropertyDestination
}
