/*
 * Enumerates the canvas tools, from pens to text, shapes, lines and images.
 */
package com.fendato.presentation.shared.canvas

enum class CanvasTool {
    PEN,
    HIGHLIGHTER,
    ERASER,
    TEXT,
    SHAPES,
    LINE,
    IMAGE,
}
