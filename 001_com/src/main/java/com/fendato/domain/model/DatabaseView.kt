package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

/**
 * One view (tab) of a database block: how it lays out, filters and orders the rows. Board views
 * group rows by the column whose key is [groupByColumnKey]; group keys listed in [groupOrder] come
 * first in that order. Every field but [id] has a default, so older data still decodes.
 */
@Serializable
@Immutable
data class DatabaseView(
    val id: String,
    val name: String = "",
    val type: DatabaseViewType = DatabaseViewType.TABLE,
    val filters: List<DatabaseFilter> = emptyList(),
    val sorts: List<DatabaseSort> = emptyList(),
    val manualRowOrder: List<String> = emptyList(),
    val hiddenColumnKeys: List<String> = emptyList(),
    val showsIcon: Boolean = true,
    val showsCoverImage: Boolean = true,
    val wrapsCellText: Boolean = false,
    val freezesTitleColumn: Boolean = false,
    val cardSize: DatabaseCardSize = DatabaseCardSize.MEDIUM,
    val loadLimit: Int = 50,
    val groupByColumnKey: String? = null,
    val dateGrouping: DatabaseDateGrouping = DatabaseDateGrouping.MONTH,
    val groupOrder: List<String> = emptyList(),
    val hiddenGroupKeys: List<String> = emptyList(),
    val hidesEmptyGroups: Boolean = false,
    val groupCalculationColumnKey: String? = null,
    val groupCalculation: DatabaseCalculation? = null,
)
