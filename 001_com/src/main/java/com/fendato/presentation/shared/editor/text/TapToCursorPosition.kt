package com.fendato.presentation.shared.editor.text

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Constraints

/**
 * Maps a tap inside a tap area to a cursor offset in a text area by measuring
 * the text with the given style and wrap setting.
 */
internal class TapToCursorPosition {

    // Two coordinate spaces: the tap arrives in the tap area, the offset must
    // index into the text area.
    var tapAreaCoordinates: LayoutCoordinates? = null
    var textAreaCoordinates: LayoutCoordinates? = null

    /**
     * The caret offset under the tap, or null when either coordinate space
     * isn't attached.
     */
    fun cursorOffsetAt(
        tapPosition: Offset,
        text: AnnotatedString,
        style: TextStyle,
        wrapsText: Boolean,
        textMeasurer: TextMeasurer,
    ): Int? {
        // Positions can only be converted between attached layouts.
        val tapArea = tapAreaCoordinates?.takeIf { it.isAttached } ?: return null
        val textArea = textAreaCoordinates?.takeIf { it.isAttached } ?: return null

        // Converts the tap from the tap area's space into the text area's, so the offset matches
        // where the text is drawn.
        val tapInText = textArea.localPositionOf(tapArea, tapPosition)

        // Without wrap the text is measured as a single unconstrained line.
        val layout = textMeasurer.measure(
            text = text,
            style = style,
            softWrap = wrapsText,
            maxLines = if (wrapsText) Int.MAX_VALUE else 1,
            constraints = if (wrapsText) {
                // The text area's width sets the line breaks, matching the wrapping on screen.
                Constraints(maxWidth = textArea.size.width)
            } else {
                Constraints()
            },
        )
        // A tap beyond the text maps to the nearest caret offset.
        return layout.getOffsetForPosition(tapInText)
    }
}
