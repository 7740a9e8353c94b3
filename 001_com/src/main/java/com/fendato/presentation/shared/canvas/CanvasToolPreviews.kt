package com.fendato.presentation.shared.canvas

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fendato.domain.canvas.CanvasLineStyle
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.fuzzybubbles_bold
import fendato.shared.generated.resources.fuzzybubbles_regular
import fendato.shared.generated.resources.jetbrainsmono_bold
import fendato.shared.generated.resources.jetbrainsmono_medium
import fendato.shared.generated.resources.jetbrainsmono_regular
import fendato.shared.generated.resources.lora_bold
import fendato.shared.generated.resources.lora_medium
import fendato.shared.generated.resources.lora_regular
import fendato.shared.generated.resources.yuyushort_regular
import org.jetbrains.compose.resources.Font

/** The stroke widths the panels offer (world units), and the thickness each is previewed with. */
val CanvasStrokeWidths = listOf(1.5f, 3f, 5f, 8f, 14f)
val WidthPreviewThicknesses: List<Dp> = listOf(1.dp, 2.dp, 3.dp, 4.5.dp, 6.dp)

/** The text sizes the panels offer, and the size each is previewed at. */
val CanvasTextSizes = listOf(12f, 16f, 20f, 28f, 40f)
val TextSizePreviewSizes: List<TextUnit> = listOf(10.sp, 12.sp, 14.sp, 16.sp, 18.sp)

/** The eraser radii the panels offer (dp), and the radius each is previewed with. */
val CanvasEraserRadii = listOf(5f, 10f, 20f, 40f)
val EraserPreviewRadii: List<Dp> = listOf(2.dp, 4.dp, 6.dp, 8.dp)

/** The font weights the text panels offer. */
val CanvasTextWeights = listOf(400, 500, 700)

/** The groups of line settings. */
enum class CanvasLineSettingsCategory { STYLE, STROKE, WIDTH }

/** The font family of a canvas font; null for the app's own font. */
@Composable
fun CanvasTextFont.fontFamily(): FontFamily? = when (this) {
    CanvasTextFont.FUZZY_BUBBLES -> FontFamily(Font(Res.font.fuzzybubbles_regular, FontWeight.Normal), Font(Res.font.fuzzybubbles_bold, FontWeight.Bold))
    CanvasTextFont.YUYU_SHORT -> FontFamily(Font(Res.font.yuyushort_regular, FontWeight.Normal))
    CanvasTextFont.DEFAULT -> null
    CanvasTextFont.SERIF -> FontFamily(Font(Res.font.lora_regular, FontWeight.Normal), Font(Res.font.lora_medium, FontWeight.Medium), Font(Res.font.lora_bold, FontWeight.Bold))
    CanvasTextFont.MONOSPACE -> FontFamily(
        Font(Res.font.jetbrainsmono_regular, FontWeight.Normal), Font(Res.font.jetbrainsmono_medium, FontWeight.Medium), Font(Res.font.jetbrainsmono_bold, FontWeight.Bold),
    )
}

/** A dot in [color]; an outlined empty dot for no colour. */
@Composable
fun SettingsColorDot(color: Color?) {
    Box(
        Modifier
            .size(18.dp)
            .clip(CircleShape)
            .background(color ?: Color.Transparent)
            .border(1.dp, if (color == null) Color.Gray else color.copy(alpha = 0.6f), CircleShape),
    )
}

/** A short horizontal stroke [thickness] thick. */
@Composable
fun WidthPreview(thickness: Dp, color: Color) {
    Canvas(Modifier.size(18.dp)) {
        drawLine(color, Offset(2.dp.toPx(), size.height / 2f), Offset(size.width - 2.dp.toPx(), size.height / 2f), thickness.toPx(), StrokeCap.Round)
    }
}

/** A stroke that swells in the middle when pressure is on, of even width when it is off. */
@Composable
fun PressurePreview(usesPressure: Boolean, color: Color) {
    Canvas(Modifier.size(18.dp)) {
        val left = Offset(2.dp.toPx(), size.height / 2f)
        val right = Offset(size.width - 2.dp.toPx(), size.height / 2f)
        if (usesPressure) {
            val swell = 3.dp.toPx()
            val path = Path().apply {
                moveTo(left.x, left.y)
                quadraticTo(size.width / 2f, size.height / 2f - swell, right.x, right.y)
                quadraticTo(size.width / 2f, size.height / 2f + swell, left.x, left.y)
                close()
            }
            drawPath(path, color)
        } else {
            drawLine(color, left, right, 2.dp.toPx(), StrokeCap.Round)
        }
    }
}

/** A short diagonal line in [style]. */
@Composable
fun LinePreview(style: CanvasLineStyle, color: Color) {
    Canvas(Modifier.size(18.dp)) {
        drawCanvasLine(this, Offset(2.dp.toPx(), size.height - 2.dp.toPx()), Offset(size.width - 2.dp.toPx(), 2.dp.toPx()), 1.5.dp.toPx(), color, style.linePattern, style.hasArrowHead)
    }
}

/** A ring showing an eraser of [radius]. */
@Composable
fun EraserRing(radius: Dp, color: Color) {
    Canvas(Modifier.size(radius * 2)) { drawCircle(color, radius.toPx(), style = Stroke(1.dp.toPx())) }
}
