package com.fendato.presentation.shared.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

/**
 * An action button shown in a bottom sheet.
 *
 * [closesSheet] marks actions after which the sheet should close; it is false by
 * default. [tint] overrides the icon's color; null keeps the default color.
 */
class FendatoBottomSheetAction(
    val icon: Painter,
    val contentDescription: String,
    val tint: Color? = null,
    /** Optional tooltip label; null = no tooltip. */
    val tooltip: String? = null,
    val closesSheet: Boolean = false,
    val onClick: () -> Unit,
)
