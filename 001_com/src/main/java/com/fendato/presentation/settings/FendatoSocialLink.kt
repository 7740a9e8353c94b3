/*
 * Holds a social link's display name, address, icon resource and icon size.
 */
package com.fendato.presentation.settings

import androidx.compose.ui.unit.Dp

import org.jetbrains.compose.resources.DrawableResource

internal class FendatoSocialLink(
    val name: String,
    val address: String,
    val icon: DrawableResource,
    val iconSize: Dp,
)
