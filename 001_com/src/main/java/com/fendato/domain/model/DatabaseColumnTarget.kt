package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * What a database column shows: the row note's title, a built-in property, or one of the
 * block's own [DatabaseCustomProperty]s. Equal targets name the same column.
 */
@Serializable
@Immutable
sealed class DatabaseColumnTarget {
    @Serializable
    @SerialName("notes_title")
    data object NotesTitle : DatabaseColumnTarget()

    @Serializable
    @SerialName("property")
    data class Property(val propertyType: PropertyType) : DatabaseColumnTarget()

    @Serializable
    @SerialName("custom_property")
    data class CustomProperty(val propertyId: String) : DatabaseColumnTarget()
}
