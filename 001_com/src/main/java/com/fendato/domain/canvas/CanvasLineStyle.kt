package com.fendato.domain.canvas

/**
 * How a straight line is drawn: its dash pattern (stored in the stroke's linePattern, null for a
 * solid line) and whether it ends in an arrow head.
 */
enum class CanvasLineStyle(val linePattern: String?, val hasArrowHead: Boolean) {
    SOLID(null, false),
    DASHED("dashed", false),
    DOTTED("dotted", false),
    ARROW(null, true);

    companion object {
        /** The style a stored line was drawn with; unknown patterns read as solid. */
        fun of(linePattern: String?, hasArrowHead: Boolean): CanvasLineStyle =
            entries.firstOrNull { it.linePattern == linePattern && it.hasArrowHead == hasArrowHead }
                ?: if (hasArrowHead) ARROW else SOLID
    }
}
