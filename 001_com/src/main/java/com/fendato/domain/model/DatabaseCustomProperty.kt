package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

/** A property defined for a database, shown as a [DatabaseColumnTarget.CustomProperty] column. */
@Serializable
@Immutable
data class DatabaseCustomProperty(
    val id: String,
    val name: String,
    val valueType: PropertyValueType = PropertyValueType.TEXT,
)
