/*
 * Lists the categories of text settings, each paired with the string resource for its label, and
 * entries returns them in declaration order from FONT to ALIGN.
 */
package com.fendato.presentation.shared.canvas

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.canvas_align
import fendato.shared.generated.resources.canvas_background
import fendato.shared.generated.resources.canvas_color
import fendato.shared.generated.resources.canvas_font
import fendato.shared.generated.resources.canvas_size
import fendato.shared.generated.resources.canvas_weight
import org.jetbrains.compose.resources.StringResource

enum class CanvasTextSettingsCategory(val label: StringResource) {
    FONT(Res.string.canvas_font),
    WEIGHT(Res.string.canvas_weight),
    COLOR(Res.string.canvas_color),
    BACKGROUND(Res.string.canvas_background),
    SIZE(Res.string.canvas_size),
    ALIGN(Res.string.canvas_align),
}
