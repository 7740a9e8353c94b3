/*
 * Lists the categories of stroke settings, each paired with the string resource for its label, and
 * entries returns them in declaration order from STROKE to OPACITY.
 */
package com.fendato.presentation.shared.canvas

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.canvas_opacity
import fendato.shared.generated.resources.canvas_pressure
import fendato.shared.generated.resources.canvas_stroke
import fendato.shared.generated.resources.canvas_stroke_width
import org.jetbrains.compose.resources.StringResource

enum class CanvasStrokeSettingsCategory(val label: StringResource) {
    STROKE(Res.string.canvas_stroke),
    WIDTH(Res.string.canvas_stroke_width),
    PRESSURE(Res.string.canvas_pressure),
    OPACITY(Res.string.canvas_opacity),
}
