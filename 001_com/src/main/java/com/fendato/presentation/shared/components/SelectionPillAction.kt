package com.fendato.presentation.shared.components

import org.jetbrains.compose.resources.DrawableResource

/** One icon of [FendatoSelectionPill]: what it shows and what a tap does. */
data class SelectionPillAction(
    val icon: DrawableResource,
    val label: String,
    val onClick: () -> Unit,
)
