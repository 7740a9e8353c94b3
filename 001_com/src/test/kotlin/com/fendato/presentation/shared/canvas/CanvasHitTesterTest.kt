/*
 * Tests the canvas hit tester, edge connection rules, eraser hits and viewport zoom on a fixed
 * canvas. The canvas has two nested groups, two overlapping cards, a card to the right and one
 * edge along the cards' bottom sides. Points are given in world units and turned into screen
 * pixels through the same viewport and density the tester uses. The expected answers therefore
 * follow from the rectangles below.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.ui.geometry.Offset
import com.fendato.data.local.room.entity.CanvasEdgeEntity
import com.fendato.data.local.room.entity.CanvasNodeEntity
import com.fendato.data.local.room.entity.CanvasNodeType
import com.fendato.data.local.room.entity.CanvasSide
import com.fendato.data.local.room.entity.CanvasStrokeEntity
import com.fendato.data.local.room.entity.CanvasStrokeTool
import com.fendato.domain.canvas.CanvasContent
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class CanvasHitTesterTest {
    /**
     * Every node belongs to canvas "c" with empty text and zero timestamps; only position, size,
     * type and the deleted flag vary.
     */
    private fun node(id: String, x: Float, y: Float, w: Float, h: Float, type: CanvasNodeType = CanvasNodeType.TEXT, deleted: Boolean = false) =
        CanvasNodeEntity(id, "c", x, y, w, h, "", 0L, 0L, isDeleted = deleted, type = type)

    /**
     * Covers x and y from 0 to 1000.
     */
    private val bigGroup = node("big", 0f, 0f, 1000f, 1000f, CanvasNodeType.GROUP)
    /**
     * Covers 50 to 450 on both axes, inside the big group.
     */
    private val smallGroup = node("small", 50f, 50f, 400f, 400f, CanvasNodeType.GROUP)
    private val box = node("box", 100f, 100f, 100f, 50f)
    /**
     * Overlaps box where x runs 150 to 200 and y runs 110 to 150.
     */
    private val over = node("over", 150f, 110f, 100f, 50f)
    private val right = node("right", 600f, 100f, 100f, 50f)
    /**
     * Joins box to right, bottom side to bottom side.
     */
    private val edge = CanvasEdgeEntity("e", "c", "box", CanvasSide.BOTTOM, "right", CanvasSide.BOTTOM, 0L, 0L)
    /**
     * List order is drawing order, so over is drawn after box.
     */
    private val canvas = CanvasContent(listOf(bigGroup, smallGroup, box, over, right), listOf(edge))

    // Density 2 at zoom 1, panned by (10, 20): world (x, y) is on screen at (10 + 2x, 20 + 2y).
    private val viewport = CanvasViewport(Offset(10f, 20f), 1f)
    /**
     * Uses the same density of 2 and no extra entries in its last map.
     */
    private val tester = CanvasHitTester(canvas, viewport, 2f, emptyMap())
    /**
     * Lets the tests state points in world units.
     */
    private fun screen(x: Float, y: Float) = viewport.worldToScreen(Offset(x, y), 2f)

    @Test
    fun cardsAnswerBeforeGroupsAndTheCardDrawnLastWins() {
        // (160, 120) lies inside both box and over, and over, drawn later, wins.
        assertEquals("over", tester.textNodeAt(screen(160f, 120f))?.nodeId)
        // (120, 120) lies only inside box.
        assertEquals("box", tester.textNodeAt(screen(120f, 120f))?.nodeId)
        // Outside every card, the smallest group under the point answers.
        assertNull(tester.textNodeAt(screen(300f, 300f)))
        // (300, 300) is inside both groups, and the smaller one answers.
        assertEquals("small", tester.nodeAt(screen(300f, 300f))?.nodeId)
        // (800, 800) lies only inside the big group.
        assertEquals("big", tester.groupAt(screen(800f, 800f))?.nodeId)
        // A group's title strip above its body belongs to it too.
        assertEquals("small", tester.groupAt(screen(200f, 50f - GROUP_TITLE_HEIGHT / 2f))?.nodeId)
    }

    @Test
    fun handlesResizeZonesAndEdgesAreFoundOnScreen() {
        val dot = tester.handlePosition(box, CanvasSide.RIGHT)
        // A point 3 screen pixels off the right-side handle is within the radius of 10 when box is
        // among the allowed nodes.
        assertEquals(CanvasHandle("box", CanvasSide.RIGHT), tester.handleAt(dot + Offset(3f, 3f), listOf("box"), 10f))
        // The same point finds nothing when only right's handles are searched.
        assertNull(tester.handleAt(dot, listOf("right"), 10f))
        // A corner grabs both of its sides.
        assertEquals(
            CanvasResizeEdges(left = false, top = false, right = true, bottom = true),
            tester.resizeZoneAt(screen(200f, 150f) + Offset(2f, -2f), 12f, setOf("box"))?.second,
        )
        // The centre of box lies outside every resize zone.
        assertNull(tester.resizeZoneAt(screen(150f, 125f), 12f, setOf("box")))
        // The midpoint of the edge's curve; 4 pixels off is within the tolerance of 8, and 40
        // pixels is not.
        val onCurve = tester.curveOf(edge)!!.pointAt(0.5f)
        assertEquals("e", tester.edgeAt(onCurve + Offset(0f, 4f), 8f)?.edgeId)
        assertNull(tester.edgeAt(onCurve + Offset(0f, 40f), 8f))
        // A dragged end never snaps back onto its own node, but lands on the side nearest the pointer.
        assertNull(tester.snapTargetNear(screen(120f, 120f), "box", 10f)?.takeIf { it.nodeId == "box" })
        // (605, 125) is 5 units inside right's left edge at half its height, so the left side is
        // nearest.
        assertEquals(CanvasHandle("right", CanvasSide.LEFT), tester.snapTargetNear(screen(605f, 125f), "box", 10f))
    }

    @Test
    fun edgesJoinTwoLiveNodesOnceBetweenTheSameSides() {
        // Refused because both ends are the same node.
        assertFalse(canConnect(canvas, "box", CanvasSide.TOP, "box", CanvasSide.LEFT))
        assertFalse(canConnect(canvas, "box", CanvasSide.BOTTOM, "right", CanvasSide.BOTTOM))
        // Refused even with the ends swapped, since the sides between the two nodes already have
        // an edge.
        assertFalse(canConnect(canvas, "right", CanvasSide.BOTTOM, "box", CanvasSide.BOTTOM))
        // Allowed because no edge yet joins these two sides.
        assertTrue(canConnect(canvas, "box", CanvasSide.RIGHT, "right", CanvasSide.LEFT))
        // Adds a deleted node and marks the only edge deleted.
        val withDeleted = canvas.copy(nodes = canvas.nodes + node("gone", 0f, 0f, 10f, 10f, deleted = true), edges = listOf(edge.copy(isDeleted = true)))
        assertFalse(canConnect(withDeleted, "box", CanvasSide.RIGHT, "gone", CanvasSide.LEFT))
        // With the existing edge deleted, the same join is allowed again.
        assertTrue(canConnect(withDeleted, "box", CanvasSide.BOTTOM, "right", CanvasSide.BOTTOM))
    }

    @Test
    fun theEraserTakesStrokesAlongItsWholePathAndZoomKeepsThePointUnderTheCursor() {
        // As the hits below show, the points are taken relative to the stroke's position, so it
        // runs from world (100, 100) to (100, 200); "far" is the same stroke at x = 500.
        val stroke = CanvasStrokeEntity("s", "c", CanvasStrokeTool.PEN, 100f, 100f, encodeStrokePoints(listOf(
            com.fendato.domain.canvas.CanvasStrokePoint(0f, 0f), com.fendato.domain.canvas.CanvasStrokePoint(0f, 100f),
        )), 2f, 0L, 0L)
        val strokes = CanvasContent(strokes = listOf(stroke, stroke.copy(strokeId = "far", x = 500f)))
        // A fast swipe from one side of the stroke to the other crosses it between samples.
        assertEquals(setOf("s"), strokesTouchedBySegment(strokes, CanvasStrokeCache(), Offset(50f, 150f), Offset(150f, 150f), 5f))
        // At y = 250 the swipe passes below the stroke's end at 200.
        assertEquals(emptySet(), strokesTouchedBySegment(strokes, CanvasStrokeCache(), Offset(50f, 250f), Offset(150f, 250f), 5f))

        val anchor = Offset(300f, 200f)
        val zoomed = viewport.zoomedAround(anchor, 2f, 2f)
        assertEquals(2f, zoomed.zoom)
        val before = viewport.screenToWorld(anchor, 2f)
        val after = zoomed.screenToWorld(anchor, 2f)
        // The world point under the anchor before and after the zoom agrees to within a
        // thousandth.
        assertTrue((before - after).getDistance() < 1e-3f)
    }
}
