package com.fendato.presentation.shared.components

/** An entry offered by the people picker. */
data class PersonOption(
    val id: String,
    val name: String,
    val icon: String? = null,
    val photoPath: String? = null,
)
