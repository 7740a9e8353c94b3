package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

/** The look of a table cell, row or column; a null field leaves the default. */
@Serializable
@Immutable
data class TableCellStyle(
    val textColorName: String? = null,
    val backgroundColorName: String? = null,
    val alignment: TextAlignment? = null,
)
