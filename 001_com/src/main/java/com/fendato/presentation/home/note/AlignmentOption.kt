/*
 * Bundles a text alignment with its icon and label resources, visible only in this file.
 */
package com.fendato.presentation.home.note

import com.fendato.domain.model.TextAlignment
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource

private class AlignmentOption(val alignment: TextAlignment, val icon: DrawableResource, val label: StringResource)
