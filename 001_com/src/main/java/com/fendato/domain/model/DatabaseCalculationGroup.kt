package com.fendato.domain.model

import kotlinx.serialization.Serializable

/** The sections of the calculation menu. */
@Serializable
enum class DatabaseCalculationGroup { COUNT, PERCENT, MORE }
