package com.fendato.presentation.shared.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Background for a selected option: the primary color at low alpha.
 * `@Composable` so it follows the current color scheme.
 */
val selectedOptionBackground: Color
    /**
     * Recomputed on every read, so a scheme change updates it.
     */
    @Composable get() = MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)
