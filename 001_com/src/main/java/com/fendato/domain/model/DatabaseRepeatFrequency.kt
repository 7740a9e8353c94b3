package com.fendato.domain.model

import kotlinx.serialization.Serializable

/**
 * How often a repeating template makes a row: every day, Monday to Friday, on chosen weekdays,
 * or once a month on the start date's day of the month.
 */
@Serializable
enum class DatabaseRepeatFrequency { DAILY, WEEKDAYS, WEEKLY, MONTHLY }
