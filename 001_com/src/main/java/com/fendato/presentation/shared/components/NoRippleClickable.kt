/*
 * Makes a modifier respond to taps by calling onClick while drawing no ripple or other press
 * effect.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * Passing indication as null suppresses the visual feedback, and remember reuses one interaction
 * source across recompositions.
 */
@Composable
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier = this.clickable(
    interactionSource = remember { MutableInteractionSource() },
    indication = null,
    onClick = onClick
)
