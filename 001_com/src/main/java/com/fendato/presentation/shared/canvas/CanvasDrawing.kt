/*
 * Turns stored canvas settings into drawing: colour names become colours, line pattern names
 * become dash effects, and every node shape becomes an outline path. Connector curves and straight
 * strokes both end in drawArrowHead, which builds the head from the direction of the line's last
 * stretch. canvasShapePath backs both the cards on the board and ShapeIcon, so a shape looks the
 * same in both places. The double shapes are built as two subpaths in a single path.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.fendato.data.local.room.entity.CanvasNodeShape
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/** The ink colours strokes and cards can take, stored by [storageName]. */
enum class CanvasInkColor(val storageName: String, val color: Color) {
    BLACK("black", Color(0xFF1F2937)),
    RED("red", Color(0xFFEF4444)),
    ORANGE("orange", Color(0xFFF97316)),
    YELLOW("yellow", Color(0xFFEAB308)),
    GREEN("green", Color(0xFF22C55E)),
    BLUE("blue", Color(0xFF3B82F6)),
    PURPLE("purple", Color(0xFFA855F7)),
    PINK("pink", Color(0xFFEC4899));

    /**
     * A linear search by stored name; a name with no entry returns null and is drawn in the
     * theme's ink, so renaming a storageName makes older saved values fall back without an error.
     */
    companion object {
        /** Null for a null or unknown name, which draws in the theme's own ink. */
        fun named(storageName: String?): CanvasInkColor? = entries.firstOrNull { it.storageName == storageName }
    }
}

/** The dash pattern of a stored line pattern, scaled to [width]; null for a solid line. */
fun linePathEffect(linePattern: String?, width: Float): PathEffect? = when (linePattern) {
    "dashed" -> PathEffect.dashPathEffect(floatArrayOf(width * 4f, width * 3f))
    "dotted" -> PathEffect.dashPathEffect(floatArrayOf(0.01f, width * 2.5f))
    else -> null
}

/** Draws a filled arrow head at [tip], pointing along [direction]. */
fun drawArrowHead(scope: DrawScope, tip: Offset, direction: Offset, size: Float, color: Color) {
    // A zero direction has no heading, and dividing by it would give NaN.
    val length = direction.getDistance()
    if (length == 0f) return
    val unit = direction / length
    val normal = Offset(-unit.y, unit.x)
    // The base lies size back from the tip and the head is size wide: tip (100,0), direction
    // (1,0), size 10 give corners (90,5) and (90,-5).
    val base = tip - unit * size
    val path = Path().apply {
        moveTo(tip.x, tip.y)
        lineTo(base.x + normal.x * size / 2f, base.y + normal.y * size / 2f)
        lineTo(base.x - normal.x * size / 2f, base.y - normal.y * size / 2f)
        close()
    }
    scope.drawPath(path, color)
}

/** Draws a connector along [curve] (screen pixels) with an arrow head at its end. */
fun drawCanvasEdge(scope: DrawScope, curve: CanvasCurve, color: Color, strokePx: Float, arrowSizePx: Float) {
    val path = Path().apply {
        moveTo(curve.start.x, curve.start.y)
        cubicTo(curve.startControl.x, curve.startControl.y, curve.endControl.x, curve.endControl.y, curve.end.x, curve.end.y)
    }
    scope.drawPath(path, color, style = Stroke(strokePx, cap = StrokeCap.Round))
    // The heading comes from the point at 95% of the curve to its end, which follows the curve's
    // last bend; if that stretch has no length, no head is drawn.
    drawArrowHead(scope, curve.end, curve.end - curve.pointAt(0.95f), arrowSizePx, color)
}

/** Draws a straight line stroke from [from] to [to], in the units of the current transform. */
fun drawCanvasLine(scope: DrawScope, from: Offset, to: Offset, width: Float, color: Color, linePattern: String?, hasArrowHead: Boolean) {
    // The head grows with the stroke: width 2 gives 14, so a 100-long arrowed line stops at 86.
    val arrowSize = width * 4f + 6f
    val direction = to - from
    // With an arrow the line stops at the head's base, so its end does not poke through the tip.
    val lineEnd = if (hasArrowHead && direction.getDistance() > arrowSize) to - direction / direction.getDistance() * arrowSize else to
    scope.drawLine(color, from, lineEnd, width, StrokeCap.Round, linePathEffect(linePattern, width))
    // The head always sits at the true end; a line no longer than the head is not shortened and
    // runs under it.
    if (hasArrowHead) drawArrowHead(scope, to, direction, arrowSize, color)
}

/** The outline of [shape] filling [bounds]. */
fun canvasShapePath(shape: CanvasNodeShape, bounds: Rect): Path {
    val path = Path()
    fun polygon(corners: List<Offset>) {
        path.moveTo(corners.first().x, corners.first().y)
        corners.drop(1).forEach { path.lineTo(it.x, it.y) }
        path.close()
    }
    // Corners lie on the ellipse inside rect, starting at the top. A pentagon's angles are -90,
    // -18, 54, 126 and 198 degrees, so its lowest corners reach only about 81% of the way to the
    // bottom.
    fun regular(sides: Int, rect: Rect) {
        val centre = rect.center
        polygon(List(sides) { index ->
            val angle = -PI.toFloat() / 2f + 2f * PI.toFloat() * index / sides
            Offset(centre.x + rect.width / 2f * cos(angle), centre.y + rect.height / 2f * sin(angle))
        })
    }
    // The largest square centred in rect: a 200×100 rect gives the square from x 50 to 150.
    fun square(rect: Rect): Rect {
        val side = minOf(rect.width, rect.height)
        return Rect(rect.center, side / 2f).let { Rect(it.left, it.top, it.right, it.bottom) }
    }
    fun triangle(rect: Rect) = polygon(listOf(rect.topCenter, rect.bottomRight, rect.bottomLeft))
    // Each side moves in by 8% of the shorter side: a 200×100 card gets an 184×84 inner outline.
    val inset = bounds.deflate(minOf(bounds.width, bounds.height) * 0.08f)
    when (shape) {
        CanvasNodeShape.RECTANGLE -> path.addRect(bounds)
        CanvasNodeShape.SQUARE -> path.addRect(square(bounds))
        CanvasNodeShape.CIRCLE -> path.addOval(square(bounds))
        CanvasNodeShape.OVAL -> path.addOval(bounds)
        CanvasNodeShape.TRIANGLE -> triangle(bounds)
        CanvasNodeShape.DIAMOND -> polygon(listOf(bounds.topCenter, bounds.centerRight, bounds.bottomCenter, bounds.centerLeft))
        CanvasNodeShape.PENTAGON -> regular(5, bounds)
        // Flat top and bottom, each spanning the middle half of the width, with points at the side
        // midpoints.
        CanvasNodeShape.HEXAGON -> polygon(listOf(
            Offset(bounds.left + bounds.width / 4f, bounds.top), Offset(bounds.right - bounds.width / 4f, bounds.top),
            bounds.centerRight, Offset(bounds.right - bounds.width / 4f, bounds.bottom),
            Offset(bounds.left + bounds.width / 4f, bounds.bottom), bounds.centerLeft,
        ))
        // The top edge is shifted right by a fifth of the width and the bottom edge left by a
        // fifth, so the shape leans right.
        CanvasNodeShape.PARALLELOGRAM -> polygon(listOf(
            Offset(bounds.left + bounds.width / 5f, bounds.top), bounds.topRight,
            Offset(bounds.right - bounds.width / 5f, bounds.bottom), bounds.bottomLeft,
        ))
        CanvasNodeShape.TRAPEZOID -> polygon(listOf(
            Offset(bounds.left + bounds.width / 5f, bounds.top), Offset(bounds.right - bounds.width / 5f, bounds.top),
            bounds.bottomRight, bounds.bottomLeft,
        ))
        // A corner radius of half the shorter side rounds the ends fully.
        CanvasNodeShape.PILL -> path.addRoundRect(
            androidx.compose.ui.geometry.RoundRect(bounds, androidx.compose.ui.geometry.CornerRadius(minOf(bounds.width, bounds.height) / 2f)),
        )
        CanvasNodeShape.DATABASE -> {
            // The lid ellipse is 30% of the height tall; the top is a full oval and the bottom
            // only its lower half.
            val lid = bounds.height * 0.15f
            path.addOval(Rect(bounds.left, bounds.top, bounds.right, bounds.top + 2 * lid))
            path.moveTo(bounds.left, bounds.top + lid)
            path.lineTo(bounds.left, bounds.bottom - lid)
            // Sweeps from the left point through the bottom to the right, continuing the open side
            // line without a jump.
            path.arcTo(Rect(bounds.left, bounds.bottom - 2 * lid, bounds.right, bounds.bottom), 180f, -180f, false)
            path.lineTo(bounds.right, bounds.top + lid)
        }
        CanvasNodeShape.DOUBLE_RECTANGLE -> { path.addRect(bounds); path.addRect(inset) }
        CanvasNodeShape.DOUBLE_SQUARE -> { path.addRect(square(bounds)); path.addRect(square(inset)) }
        CanvasNodeShape.DOUBLE_CIRCLE -> { path.addOval(square(bounds)); path.addOval(square(inset)) }
        // Twice the inset of the other double shapes: 16 on a 200×100 card.
        CanvasNodeShape.DOUBLE_TRIANGLE -> { triangle(bounds); triangle(bounds.deflate(minOf(bounds.width, bounds.height) * 0.16f)) }
    }
    return path
}

/** A small outline icon of [shape], in [color]. */
@Composable
fun ShapeIcon(shape: CanvasNodeShape, color: Color) {
    Canvas(Modifier.size(18.dp)) {
        val stroke = 1.5.dp.toPx()
        // Deflating by the stroke width keeps the outline, which is centred on the path, inside
        // the 18 dp icon.
        drawPath(canvasShapePath(shape, Rect(Offset.Zero, Size(size.width, size.height)).deflate(stroke)), color, style = Stroke(stroke))
    }
}
