/*
 * Models a slash menu icon as one of three variants: vector image, drawable resource or text
 * label.
 */
package com.fendato.presentation.shared.editor.slash

import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import org.jetbrains.compose.resources.DrawableResource

sealed interface SlashMenuIcon {
    data class Vector(val image: ImageVector, val size: Dp = SlashMenuIconSlot) : SlashMenuIcon
    data class Drawable(val resource: DrawableResource, val size: Dp = SlashMenuIconSize) : SlashMenuIcon
    /**
     * Label carries no size.
     */
    data class Label(val text: String) : SlashMenuIcon
}
