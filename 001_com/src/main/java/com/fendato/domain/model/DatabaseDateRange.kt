package com.fendato.domain.model

import kotlinx.serialization.Serializable

/** The span an "is within" date filter checks, counted from today. */
@Serializable
enum class DatabaseDateRange {
    THIS_WEEK,
    THIS_MONTH,
    THIS_YEAR,
    PAST_7_DAYS,
    NEXT_7_DAYS,
    PAST_30_DAYS,
    NEXT_30_DAYS
}
