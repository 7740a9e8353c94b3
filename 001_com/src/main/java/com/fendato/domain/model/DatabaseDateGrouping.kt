package com.fendato.domain.model

import kotlinx.serialization.Serializable

/** The period a board groups a date column by. */
@Serializable
enum class DatabaseDateGrouping { DAY, WEEK, MONTH, YEAR }
