package com.fendato.presentation.settings

import androidx.compose.ui.text.font.FontFamily

/** Selectable menu row; optional subtitle under label. */
class SettingsChoice(
    val label: String,
    val isSelected: Boolean,
    val labelFontFamily: FontFamily? = null,
    val subtitle: String? = null,
    val onSelect: () -> Unit,
)
