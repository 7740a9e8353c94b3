package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

/** Colors and alignment of a database cell; a null field is left to the next style below it. */
@Serializable
@Immutable
data class DatabaseCellStyle(
    val textColorName: String? = null,
    val backgroundColorName: String? = null,
    val alignment: TextAlignment? = null,
)
