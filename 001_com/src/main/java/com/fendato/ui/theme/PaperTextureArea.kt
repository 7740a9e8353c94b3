/*
 * A closed set of four areas: whole app, daily notes, notes, canvas.
 */
package com.fendato.ui.theme

enum class PaperTextureArea {
    WHOLE_APP,
    DAILY_NOTES,
    NOTES,
    CANVAS,
}
