package com.fendato.domain.model

import kotlinx.serialization.Serializable

/** How a number column writes its numbers. */
@Serializable
enum class DatabaseNumberStyle {
    NUMBER,
    NUMBER_WITH_COMMAS,
    PERCENT,
    US_DOLLAR,
    EURO,
    POUND,
    RUPEE,
    YEN
}
