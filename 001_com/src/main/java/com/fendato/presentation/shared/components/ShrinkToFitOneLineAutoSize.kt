package com.fendato.presentation.shared.components

import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.foundation.text.modifiers.TextAutoSizeLayoutScope
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * A [TextAutoSize] that keeps text on ONE line by shrinking the font size as far as needed, never below 85% of the
 * original size.
 *
 * The search steps down from the full size until the text fits; if even the minimum size can't hold the line, the
 * minimum size is used.
 *
 * @param normalFontSize the style's full font size, which is also this auto-size's ceiling.
 */
internal class ShrinkToFitOneLineAutoSize(
    private val normalFontSize: TextUnit,
) : TextAutoSize {
    override fun TextAutoSizeLayoutScope.getFontSize(
        constraints: Constraints,
        text: AnnotatedString,
    ): TextUnit {
        // Example: 16sp tries 16, 15.5 … 14.0; 13.5 is below 13.6, so the loop ends and 13.6sp is
        // returned.
        val minSp = normalFontSize.value * 0.85f
        val stepSp = 0.5f
        var sizeSp = normalFontSize.value
        while (sizeSp > minSp) {
            // The first fitting size returns at once, so the largest fitting step wins.
            if (performLayout(constraints, text, sizeSp.sp).fitsOnOneLine()) return sizeSp.sp
            sizeSp -= stepSp
        }
        return minSp.sp
    }

    /**
     * Instances built from the same font size compare equal.
     */
    override fun equals(other: Any?): Boolean =
        other is ShrinkToFitOneLineAutoSize && other.normalFontSize == normalFontSize

    override fun hashCode(): Int = normalFontSize.hashCode()
}
