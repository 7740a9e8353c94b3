package com.fendato.presentation.shared.editor.selection

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density

/** Leaves the modifier unchanged. */
fun Modifier.textSelectionMagnifier(sourceCenter: (Density) -> Offset): Modifier = this
