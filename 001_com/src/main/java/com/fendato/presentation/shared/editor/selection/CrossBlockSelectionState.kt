package com.fendato.presentation.shared.editor.selection

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Null by default, so every reader must handle having no selection state.
 */
val LocalCrossBlockSelection = staticCompositionLocalOf<CrossBlockSelectionState?> { null }
