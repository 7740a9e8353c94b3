package com.fendato.presentation.shared.canvas

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Path
import com.fendato.data.local.room.entity.CanvasStrokeEntity
import com.fendato.domain.canvas.CanvasStrokePoint
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.serialization.json.Json

/**
 * A stroke's points as stored: a JSON list of [x, y] or [x, y, pressure], relative to the
 * stroke's own origin.
 */
fun encodeStrokePoints(points: List<CanvasStrokePoint>): String =
    Json.encodeToString(points.map { point -> listOfNotNull(point.x, point.y, point.pressure) })

fun decodeStrokePoints(text: String): List<CanvasStrokePoint> =
    runCatching { Json.decodeFromString<List<List<Float>>>(text) }.getOrDefault(emptyList())
        .filter { it.size >= 2 }
        .map { CanvasStrokePoint(it[0], it[1], it.getOrNull(2)) }

/**
 * The fill outline of a stroke through [points]: each point is widened to [width] (scaled by its
 * pressure when [usesPressure]), with round ends.
 */
fun strokeOutline(points: List<CanvasStrokePoint>, width: Float, usesPressure: Boolean): Path {
    val path = Path()
    if (points.isEmpty()) return path
    fun halfWidthAt(point: CanvasStrokePoint): Float =
        (width / 2f) * (if (usesPressure) (point.pressure ?: 0.5f).coerceIn(0.05f, 1f) * 2f else 1f)
    val centres = points.map { Offset(it.x, it.y) }
    if (centres.size == 1 || centres.all { it == centres.first() }) {
        val radius = halfWidthAt(points.first())
        path.addOval(Rect(centres.first(), radius))
        return path
    }
    val left = ArrayList<Offset>(centres.size)
    val right = ArrayList<Offset>(centres.size)
    centres.forEachIndexed { index, centre ->
        val before = centres[(index - 1).coerceAtLeast(0)]
        val after = centres[(index + 1).coerceAtMost(centres.lastIndex)]
        val direction = (after - before).let { if (it.getDistance() == 0f) Offset(1f, 0f) else it / it.getDistance() }
        val normal = Offset(-direction.y, direction.x) * halfWidthAt(points[index])
        left += centre + normal
        right += centre - normal
    }
    fun cap(centre: Offset, from: Offset) {
        val radius = (from - centre).getDistance()
        val start = kotlin.math.atan2(from.y - centre.y, from.x - centre.x)
        for (step in 1..8) {
            val angle = start - PI.toFloat() * step / 8f
            path.lineTo(centre.x + radius * cos(angle), centre.y + radius * sin(angle))
        }
    }
    path.moveTo(left.first().x, left.first().y)
    left.drop(1).forEach { path.lineTo(it.x, it.y) }
    cap(centres.last(), left.last())
    right.asReversed().forEach { path.lineTo(it.x, it.y) }
    cap(centres.first(), right.first())
    path.close()
    return path
}

/**
 * Decoded points, outlines and bounds of strokes, kept until the stroke changes, so a redraw does
 * not parse and rebuild every stroke.
 */
class CanvasStrokeCache {
    private class Entry(val stroke: CanvasStrokeEntity, val points: List<CanvasStrokePoint>) {
        val path: Path by lazy { strokeOutline(points, stroke.width, stroke.usesPressure) }
        val bounds: Rect by lazy {
            if (points.isEmpty()) {
                Rect(stroke.x, stroke.y, stroke.x, stroke.y)
            } else {
                val half = stroke.width
                Rect(
                    stroke.x + points.minOf { it.x } - half,
                    stroke.y + points.minOf { it.y } - half,
                    stroke.x + points.maxOf { it.x } + half,
                    stroke.y + points.maxOf { it.y } + half,
                )
            }
        }
    }

    private val entries = HashMap<String, Entry>()

    private fun entryFor(stroke: CanvasStrokeEntity): Entry {
        val cached = entries[stroke.strokeId]
        if (cached != null && (cached.stroke === stroke || cached.stroke == stroke)) return cached
        return Entry(stroke, decodeStrokePoints(stroke.points)).also { entries[stroke.strokeId] = it }
    }

    /** The stroke's points, relative to its origin. */
    fun pointsOf(stroke: CanvasStrokeEntity): List<CanvasStrokePoint> = entryFor(stroke).points

    /** The stroke's fill outline, relative to its origin. */
    fun pathFor(stroke: CanvasStrokeEntity): Path = entryFor(stroke).path

    /** The stroke's bounds in world units, widened by its width. */
    fun boundsOnBoard(stroke: CanvasStrokeEntity): Rect = entryFor(stroke).bounds
}

/** The two ends of a straight line stroke in world units, or null when it has fewer than two points. */
fun lineEndsOf(strokeCache: CanvasStrokeCache, stroke: CanvasStrokeEntity): Pair<Offset, Offset>? {
    val points = strokeCache.pointsOf(stroke)
    if (points.size < 2) return null
    val origin = Offset(stroke.x, stroke.y)
    return (origin + Offset(points.first().x, points.first().y)) to (origin + Offset(points.last().x, points.last().y))
}
