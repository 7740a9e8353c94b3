package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

/** A number column's format, stored per column key in [DatabaseBlock.numberFormats]. */
@Serializable
@Immutable
data class DatabaseNumberFormat(
    val style: DatabaseNumberStyle = DatabaseNumberStyle.NUMBER,
    val display: DatabaseNumberDisplay = DatabaseNumberDisplay.NUMBER,
)
