package com.fendato.presentation.shared.components

import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle

/** Shrinking never drops below this fraction of the original size. */
private const val SMALLEST_SHRINK_SCALE = 0.85f

/** Step size (sp) for each shrink attempt. */
private const val SHRINK_STEP_SP = 0.5f

/**
 * Builds a [TextAutoSize] that shrinks [style]'s font as far as needed to stay on one line. Returns null for non-sp
 * fonts (nothing to shrink).
 */
fun shrinkToFitOneLine(style: TextStyle): TextAutoSize? =
    if (style.fontSize.isSp) ShrinkToFitOneLineAutoSize(style.fontSize) else null

/** True when [this] text visually fits on one line (no overflow, not ellipsized) — the auto-size "stop shrinking" signal. */
internal fun TextLayoutResult.fitsOnOneLine(): Boolean =
    !hasVisualOverflow && (lineCount == 0 || !isLineEllipsized(lineCount - 1))
