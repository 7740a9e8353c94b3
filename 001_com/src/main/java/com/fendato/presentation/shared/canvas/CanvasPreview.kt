/*
 * Draws a read-only, fitted thumbnail of one board. The board is loaded once per note id and
 * update time, and a load failure leaves an empty board. A viewport is fitted to the cards and
 * ink, and only what overlaps that viewport is drawn. Layers are painted bottom to top: group
 * regions, connector lines, content cards, then highlighter and pen ink. One stroke cache per note
 * supplies stroke bounds for fitting and culling, and stroke paths for drawing.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.platform.LocalDensity
import com.fendato.data.local.room.entity.CanvasStrokeTool
import com.fendato.domain.canvas.CanvasContent
import com.fendato.domain.canvas.CanvasRepository
import com.fendato.domain.canvas.isFreeText
import com.fendato.domain.canvas.isGroup
import com.fendato.domain.canvas.isImage
import com.fendato.ui.theme.LocalAppIsDark
import com.fendato.ui.theme.highlightBackgroundFor
import java.util.concurrent.CancellationException
import org.koin.compose.koinInject

/**
 * A read-only thumbnail of one board, fitted to whatever box it is given and
 * drawn with the editor's cards and ink, with nothing editable.
 */
@Composable
fun CanvasPreview(
    canvasNoteId: String,
    /**
     * Part of the reload key: a new value reloads the board.
     */
    lastUpdatedAt: Long,
    modifier: Modifier = Modifier,
) {
    // The repository comes from Koin, so it must be registered in the injection graph wherever
    // this preview is shown.
    val repository: CanvasRepository = koinInject()
    // A cancelled load must rethrow — only a genuine read failure falls back to empty content.
    val canvas by produceState(CanvasContent(), canvasNoteId, lastUpdatedAt) {
        value = try {
            // The board is read including deleted items and then passed through liveOnly before it
            // is shown.
            repository.loadCanvasIncludingDeleted(canvasNoteId).liveOnly()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            // Empty content leaves nothing to fit, so the viewport is null and the box shows only
            // its background colour.
            CanvasContent()
        }
    }

    // A note swap rebuilds the cache from scratch.
    val strokeCache = remember(canvasNoteId) { CanvasStrokeCache() }
    // The raw density factor is passed into every viewport conversion below, so world units scale
    // with the device's pixel density.
    val density = LocalDensity.current.density
    val darkTheme = LocalAppIsDark.current
    val nodeBorderColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.45f)
    val edgeAccentColor = MaterialTheme.colorScheme.primary
    val colorSchemeInkColor = MaterialTheme.colorScheme.onSurface
    // The final highlighter alpha is this base multiplied by the stroke's own opacity, so a
    // light-theme stroke at opacity 0.8 draws at 0.35 × 0.8 = 0.28.
    val highlighterAlpha = if (darkTheme) 0.55f else 0.35f

    BoxWithConstraints(
        modifier
            .clipToBounds()
            .background(MaterialTheme.colorScheme.background),
    ) {
        // Built from the maximum constraints, so these are pixel dimensions of the box the caller
        // gave.
        val canvasSize =
            androidx.compose.ui.geometry.Size(
                constraints.maxWidth.toFloat(),
                constraints.maxHeight.toFloat(),
            )
        // Fitted to the non-group cards and the strokes; when there is nothing to fit the
        // viewport is null and nothing is drawn.
        val viewport = remember(canvas, canvasSize, density) {
            // Despite its name, this list holds the rects of non-group cards plus the bounds of
            // every stroke.
            val groupBounds = canvas.nodes
                .filterNot { it.isGroup }
                .map { it.worldRect } +
                canvas.strokes.map { strokeCache.boundsOnBoard(it) }
            // A board holding nothing but groups must still frame something.
            val fittedBounds = groupBounds.ifEmpty {
                // This only runs when there are no non-group cards and no strokes, so every node
                // here is a group, framed by its title and body together.
                canvas.nodes.map { group ->
                    group.groupTitleWorldRect.expandedToInclude(group.worldRect)
                }
            }
            // Kept across recompositions and recomputed only when the content, the box size or the
            // density changes.
            canvasPreviewViewport(fittedBounds, canvasSize, density)
        } ?: return@BoxWithConstraints

        // Only the slice of the board that lands inside this box is worth painting.
        val viewportBounds =
            androidx.compose.ui.geometry.Rect(
                viewport.screenToWorld(androidx.compose.ui.geometry.Offset.Zero, density),
                viewport.screenToWorld(
                    androidx.compose.ui.geometry.Offset(canvasSize.width, canvasSize.height),
                    density,
                ),
            )
        // Groups are tested with their title rect included, so a group whose title alone is in
        // view is still drawn.
        val visibleNodes = canvas.nodes.filter { node ->
            (
                if (node.isGroup) {
                    node.groupTitleWorldRect.expandedToInclude(node.worldRect)
                } else {
                    node.worldRect
                }
                ).overlaps(viewportBounds)
        }

        // Groups first, and largest behind: smaller regions render on top of their parent.
        visibleNodes.filter { it.isGroup }.sortedByDescending { it.width * it.height }
            .forEach { group ->
                key(group.nodeId) {
                    // Selection and focus are off and the thumbnail callback does nothing, so the
                    // card is display only.
                    CanvasGroupCard(
                        node = group,
                        viewport = viewport,
                        isSelected = false,
                        isFocused = false,
                        glowColor = edgeAccentColor,
                        onSetThumbnail = {},
                    )
                }
            }

        // Connector lines under the content cards.
        Canvas(Modifier.fillMaxSize()) {
            // The id lookup is rebuilt on each draw, and any edge whose curve comes back null is
            // skipped without drawing.
            val nodeById = canvas.nodes.associateBy { it.nodeId }
            canvas.edges.forEach { edge ->
                val curve = edge.screenCurveFor(nodeById, viewport, density) ?: return@forEach
                drawCanvasEdge(
                    scope = this,
                    curve = curve,
                    color = nodeBorderColor,
                    strokePx = EDGE_STROKE_WIDTH.toPx() * viewport.zoom,
                    arrowSizePx = ARROW_SIZE.toPx() * viewport.zoom,
                )
            }
        }

        // Composed after the connector canvas, so content cards sit above the lines.
        visibleNodes
            .filterNot { it.isGroup }
            .forEach { node ->
                key(node.nodeId) {
                    when {
                        // Editing is off and the edit and commit callbacks are no-ops, which keeps
                        // free text read-only.
                        node.isFreeText ->
                            CanvasFreeTextCard(
                                node = node,
                                viewport = viewport,
                                isEditing = false,
                                isSelected = false,
                                glowColor = edgeAccentColor,
                                onEdit = {},
                                onCommit = { _, _ -> },
                            )

                        node.isImage ->
                            CanvasImageCard(node = node, viewport = viewport, isSelected = false)

                        else ->
                            CanvasNodeCard(
                                node = node,
                                viewport = viewport,
                                isEditing = false,
                                isSelected = false,
                                editScroll = rememberScrollState(),
                                glowColor = edgeAccentColor,
                                onEdit = {},
                            )
                    }
                }
            }

        // Ink, over the cards.
        Canvas(Modifier.fillMaxSize()) {
            // The same cached bounds used for fitting cull strokes that fall outside the visible
            // world rect.
            val strokes = canvas.strokes.filter {
                strokeCache.boundsOnBoard(it).overlaps(viewportBounds)
            }
            val (marks, pen) =
                strokes.partition { it.tool == CanvasStrokeTool.HIGHLIGHTER }
            val isoScale = viewport.pixelsPerUnit(density)
            // A world point p lands at panOffset + p × isoScale; for example, with a pan of (10,
            // 0) and a scale of 2, the point (5, 5) draws at (20, 10).
            withTransform({
                translate(viewport.panOffset.x, viewport.panOffset.y)
                scale(isoScale, isoScale, Offset.Zero)
            }) {
                marks.forEach { stroke ->
                    val tone = highlightBackgroundFor(stroke.color, darkTheme)
                        .copy(alpha = highlighterAlpha * stroke.opacity)
                    // Cached paths are relative to the stroke's origin, so each one is shifted by
                    // the stroke's x and y before it is drawn.
                    translate(stroke.x, stroke.y) { drawPath(strokeCache.pathFor(stroke), tone) }
                }
                pen.forEach { stroke ->
                    val fallback = CanvasInkColor.named(stroke.color)?.color ?: colorSchemeInkColor
                    val ink = fallback.copy(alpha = stroke.opacity)
                    if (stroke.tool == CanvasStrokeTool.LINE) {
                        // Line strokes are drawn from their two end points rather than from a
                        // path, and nothing is drawn when lineEndsOf returns null.
                        lineEndsOf(strokeCache, stroke)?.let { (from, to) ->
                            drawCanvasLine(
                                this,
                                from,
                                to,
                                stroke.width,
                                ink,
                                stroke.linePattern,
                                stroke.hasArrowHead,
                            )
                        }
                    } else {
                        // All pen tools other than LINE draw their cached path at the stroke's
                        // origin.
                        translate(stroke.x, stroke.y) { drawPath(strokeCache.pathFor(stroke), ink) }
                    }
                }
            }
        }
    }
}
