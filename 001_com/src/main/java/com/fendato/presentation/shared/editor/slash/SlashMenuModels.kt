/*
 * Defines default icon sizes and builders that wrap an ImageVector or DrawableResource in the
 * matching SlashMenuIcon.
 */
package com.fendato.presentation.shared.editor.slash

import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.DrawableResource

val SlashMenuIconSlot: Dp = 18.dp

/** Default size of drawable item icons; vector icons default to [SlashMenuIconSlot]. */
val SlashMenuIconSize: Dp = 16.dp

/**
 * Example: an ImageVector passed without size becomes SlashMenuIcon.Vector at 18 dp, with no
 * submenu.
 */
fun SlashMenuItemData(
    label: String,
    icon: ImageVector,
    size: Dp = SlashMenuIconSlot,
    action: () -> Unit,
) = SlashMenuItemData(label, SlashMenuIcon.Vector(icon, size), action)

/**
 * Drawable icons default to 16 dp instead.
 */
fun SlashMenuItemData(
    label: String,
    icon: DrawableResource,
    size: Dp = SlashMenuIconSize,
    action: () -> Unit,
) = SlashMenuItemData(label, SlashMenuIcon.Drawable(icon, size), action)
