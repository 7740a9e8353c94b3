package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

/**
 * Colors the rows (or, for [DatabaseColorRuleTarget.CELL], the cells of the condition's column)
 * that match [condition]. A null color name leaves that color as it is.
 */
@Serializable
@Immutable
data class DatabaseColorRule(
    val id: String,
    val condition: DatabaseFilter,
    val target: DatabaseColorRuleTarget = DatabaseColorRuleTarget.ROW,
    val textColorName: String? = null,
    val backgroundColorName: String? = null,
)
