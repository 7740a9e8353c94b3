package com.fendato.presentation.people

import androidx.compose.ui.graphics.Color
import org.jetbrains.compose.resources.DrawableResource

/**
 * One row in the person menu.
 *
 * @property label The row title.
 * @property icon The row's glyph.
 * @property color Overrides the icon and label tint; null inherits.
 * @property onClick Invoked when the row is tapped.
 */
internal class PersonMenuOption(
    val label: String,
    val icon: DrawableResource,
    val color: Color?,
    val onClick: () -> Unit,
)
