/*
 * Plain holder pairing a label and address with a drawable icon; keepsIconColors defaults to true.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import org.jetbrains.compose.resources.DrawableResource

internal class MovieLink(
    val label: String,
    val address: String,
    val icon: DrawableResource,
    val keepsIconColors: Boolean = true,
)
