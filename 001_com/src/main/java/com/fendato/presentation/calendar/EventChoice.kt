/*
 * Holds one option's label and click action, plus an optional subtitle, selection flag and dot
 * colour.
 */
package com.fendato.presentation.calendar

import androidx.compose.ui.graphics.Color

internal class EventChoice(
    val label: String,
    val onClick: () -> Unit,
    val subtitle: String? = null,
    val isSelected: Boolean = false,
    val dotColor: Color? = null,
)
