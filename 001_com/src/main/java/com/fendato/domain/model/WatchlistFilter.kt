/*
 * Holds one watchlist filter rule: a field and a condition, plus operand slots for picked values,
 * a date range or a number, which default to empty or null.
 */
package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.datetime.LocalDate
import kotlinx.datetime.serializers.LocalDateIso8601Serializer
import kotlinx.serialization.Serializable

/**
 * Both dates serialize as ISO-8601 text, and Immutable lets Compose treat equal instances as
 * stable.
 */
@Serializable
@Immutable
data class WatchlistFilter(
    val id: String,
    val field: WatchlistFilterField,
    val condition: WatchlistFilterCondition,
    val picks: List<String> = emptyList(),
    @Serializable(LocalDateIso8601Serializer::class)
    val date: LocalDate? = null,
    @Serializable(LocalDateIso8601Serializer::class)
    val endDate: LocalDate? = null,
    val number: Double? = null,
)
