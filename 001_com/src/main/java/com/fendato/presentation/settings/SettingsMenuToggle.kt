package com.fendato.presentation.settings

/** Labeled on/off menu row. */
class SettingsMenuToggle(
    val label: String,
    val isOn: Boolean,
    val onToggle: () -> Unit,
)
