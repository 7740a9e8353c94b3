/*
 * Gives each text alignment a stored name, a label string, an icon and the Compose TextAlign used
 * to draw it. named turns a stored name back into an entry.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.ui.text.style.TextAlign
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.canvas_align_center
import fendato.shared.generated.resources.canvas_align_left
import fendato.shared.generated.resources.canvas_align_right
import fendato.shared.generated.resources.textalign_center2
import fendato.shared.generated.resources.textalign_left2
import fendato.shared.generated.resources.textalign_right2
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource

enum class CanvasTextAlignment(
    val storageName: String?,
    val label: StringResource,
    val icon: DrawableResource,
    val textAlign: TextAlign,
) {
    /**
     * LEFT is stored as null, so named(null) returns LEFT. Compose's Start and End follow layout
     * direction rather than fixed sides.
     */
    LEFT(null, Res.string.canvas_align_left, Res.drawable.textalign_left2, TextAlign.Start),
    CENTER("center", Res.string.canvas_align_center, Res.drawable.textalign_center2, TextAlign.Center),
    RIGHT("right", Res.string.canvas_align_right, Res.drawable.textalign_right2, TextAlign.End);

    companion object {
        /**
         * Names that match no entry fall back to LEFT, so named("justify") yields LEFT.
         */
        fun named(storageName: String?): CanvasTextAlignment =
            entries.firstOrNull { it.storageName == storageName } ?: LEFT
    }
}
