package com.fendato.presentation.shared.components

import androidx.compose.ui.unit.Dp

/**
 * Height reserved for a sheet header, plus a callback that reports whether the sheet content is scrolled.
 */
class FendatoSheetHeaderSpace(
    val height: Dp,
    val onContentScrolledChange: (Boolean) -> Unit,
)
