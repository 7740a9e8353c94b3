/*
 * Renders a small preview for one text-settings category. It is a composable function that takes a
 * Color. The text state is captured when the instance is built. The color passed at each call
 * tints only the text and icon previews.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fendato.domain.canvas.CanvasTextStyle

import org.jetbrains.compose.resources.painterResource

/**
 * These values are fixed at construction, so reflecting changed settings needs a new instance.
 * currentBackground may be null and is passed to SettingsColorDot as it is.
 */
private class CanvasMobileTextSettingsColorLambda(
    private val category: CanvasTextSettingsCategory,
    private val currentFont: CanvasTextFont,
    private val style: CanvasTextStyle,
    private val currentTextColor: Color,
    private val currentBackground: Color?,
    private val selectedSizeIndex: Int,
) : @Composable ((Color) -> Unit) {
    @Composable
    override fun invoke(
        color: Color,
    ) {
        when (category) {
            CanvasTextSettingsCategory.FONT -> Text(
                "Aa",
                color = color,
                fontSize = 14.sp,
                fontFamily = currentFont.fontFamily(),
            )
            // FontWeight accepts only 1 to 1000, so a style.fontWeight outside that range throws
            // when this case renders.
            CanvasTextSettingsCategory.WEIGHT -> Text(
                "B",
                color = color,
                fontSize = 15.sp,
                fontWeight = FontWeight(style.fontWeight),
            )
            // The COLOR and BACKGROUND cases ignore the color argument and show the stored colors
            // instead.
            CanvasTextSettingsCategory.COLOR -> SettingsColorDot(currentTextColor)
            CanvasTextSettingsCategory.BACKGROUND -> SettingsColorDot(currentBackground)
            // selectedSizeIndex must be a valid index into TextSizePreviewSizes, or the lookup
            // throws.
            CanvasTextSettingsCategory.SIZE -> Text(
                "A",
                color = color,
                fontSize = TextSizePreviewSizes[selectedSizeIndex],
            )
            // The alignment is looked up by name from style.textAlign each time this case
            // composes.
            CanvasTextSettingsCategory.ALIGN -> Icon(
                painterResource(CanvasTextAlignment.named(style.textAlign).icon),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = color,
            )
        }
    }
}
