package com.fendato.domain.model

import kotlinx.serialization.Serializable

/** A date filter value counted from today, so the filter moves along with the calendar. */
@Serializable
enum class DatabaseRelativeDate {
    TODAY,
    TOMORROW,
    YESTERDAY,
    ONE_WEEK_AGO,
    ONE_WEEK_FROM_NOW,
    ONE_MONTH_AGO,
    ONE_MONTH_FROM_NOW
}
