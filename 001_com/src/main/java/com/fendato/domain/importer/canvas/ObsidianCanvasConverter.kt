package com.fendato.domain.importer.canvas

import com.fendato.data.local.room.entity.CanvasEdgeEntity
import com.fendato.data.local.room.entity.CanvasNodeEntity
import com.fendato.data.local.room.entity.CanvasNodeType
import com.fendato.data.local.room.entity.CanvasSide
import com.fendato.domain.canvas.CanvasContent
import com.fendato.domain.canvas.cleanedEdgeLabel
import com.fendato.domain.importer.ImportLinkResolver
import com.fendato.domain.importer.ImportPaths
import com.fendato.domain.importer.newImportId
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlin.math.abs
import kotlin.math.max

private const val TEXT_NODE = "text"
private const val FILE_NODE = "file"
private const val LINK_NODE = "link"
private const val GROUP_NODE = "group"
private const val ARROW_END = "arrow"
private const val NO_END = "none"

// Imported node positions and sizes are scaled by this factor.
private const val NODE_SCALE = 0.8
private const val MINIMUM_NODE_WIDTH = 80f
private const val MINIMUM_NODE_HEIGHT = 40f

// Distance of the top-left-most node from the canvas origin after import.
private const val CONTENT_MARGIN = 40f
private const val SUBPATH_SEPARATOR = " › "
private const val BLOCK_REFERENCE_MARKER = '^'

/**
 * Converts Obsidian's JSON Canvas (a `.canvas` file: nodes + edges) into a [CanvasContent].
 *
 * - Node positions and sizes are scaled by [NODE_SCALE] (with a minimum size), then the whole
 *   content is shifted so the top-left-most node sits [CONTENT_MARGIN] from the origin.
 * - Text cards keep their markdown; file cards pointing at an image become image nodes (listed in
 *   [ConvertedCanvas.pendingImages]); other file cards show the note title or file name; link
 *   cards keep their url; group labels stay on the group.
 * - Edges anchor to the side names from the file; missing sides are guessed from the node centers.
 * - Node ids are minted here and mapped obsidian id→new id so edges reconnect.
 *
 * Malformed cards/edges are skipped rather than failing the whole canvas.
 */
object ObsidianCanvasConverter {
    /**
     * Unknown keys are ignored so extra fields in canvas files don't fail decoding.
     */
    private val json = Json { ignoreUnknownKeys = true }

    fun convert(
        canvasJson: String,
        linkResolver: ImportLinkResolver,
        noteTitlesById: Map<String, String>,
        now: Long,
        newId: () -> String = { newImportId() },
    ): ConvertedCanvas {
        // Unlike single cards and edges, a file that does not decode as a whole throws to the
        // caller.
        val file = json.decodeFromString(ObsidianCanvasFile.serializer(), canvasJson)
        val pendingImages = mutableListOf<PendingCanvasImage>()
        val idMap = mutableMapOf<String, String>()

        val nodes = file.nodes.mapNotNull { element ->
            val source = decodeOrNull(ObsidianCanvasNode.serializer(), element) ?: return@mapNotNull null
            // The id is drawn before the type check, so cards of an unknown type still consume one
            // value from newId.
            val nodeId = newId()
            val base = CanvasNodeEntity(
                nodeId,
                "",
                (source.x * NODE_SCALE).toFloat(),
                (source.y * NODE_SCALE).toFloat(),
                max((source.width * NODE_SCALE).toFloat(), MINIMUM_NODE_WIDTH),
                max((source.height * NODE_SCALE).toFloat(), MINIMUM_NODE_HEIGHT),
                "",
                now,
                now,
                color = CanvasColorMatcher.colorNameFor(source.color),
            )
            val node = when (source.type) {
                FILE_NODE -> {
                    // A card without a file path resolves as an empty path and ends up as a text
                    // card.
                    val path = source.file.orEmpty()
                    val vaultPath = linkResolver.attachmentPathFor(path)
                    if (vaultPath != null && ImportPaths.isImageFile(vaultPath)) {
                        pendingImages += PendingCanvasImage(nodeId, vaultPath)
                        base.copy(type = CanvasNodeType.IMAGE)
                    } else {
                        // Non-image files become a text card naming the note or file.
                        val cardText = fileCardText(path, source.subpath, linkResolver, noteTitlesById)
                        base.copy(text = cardText)
                    }
                }
                LINK_NODE -> base.copy(text = source.url.orEmpty())
                TEXT_NODE -> base.copy(text = CanvasCardText.fromMarkdown(source.text.orEmpty(), now))
                GROUP_NODE -> base.copy(type = CanvasNodeType.GROUP, text = source.label.orEmpty())
                else -> return@mapNotNull null
            }
            // Only nodes that survived conversion are mapped, so edges whose ends point at skipped
            // or unknown cards find no entry and are dropped. A repeated obsidian id maps to the
            // last such node.
            idMap[source.id] = nodeId
            node
        }.shiftedIntoView()
        // Built after the shift so edge side guessing sees final positions. The shift is uniform,
        // so the guessed sides match the unshifted ones.
        val nodesById = nodes.associateBy { it.nodeId }

        val edges = file.edges.mapNotNull { element ->
            val source = decodeOrNull(ObsidianCanvasEdge.serializer(), element) ?: return@mapNotNull null
            val fromNode = idMap[source.fromNode]?.let(nodesById::get) ?: return@mapNotNull null
            val toNode = idMap[source.toNode]?.let(nodesById::get) ?: return@mapNotNull null
            edgeBetween(fromNode, toNode, source, now, newId)
        }

        return ConvertedCanvas(CanvasContent(nodes, edges), pendingImages)
    }

    // Decodes a node or edge object; anything that is not an object or does not decode yields null.
    private fun <T> decodeOrNull(deserializer: DeserializationStrategy<T>, element: JsonElement): T? {
        if (element !is JsonObject) return null
        return try {
            json.decodeFromJsonElement(deserializer, element)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    // Card text for a file card: the note title (plus heading, if any) when the path is an
    // imported note, otherwise the plain file name. Block references (`#^id`) drop the heading part.
    private fun fileCardText(
        path: String,
        subpath: String?,
        linkResolver: ImportLinkResolver,
        noteTitlesById: Map<String, String>,
    ): String {
        val fileName = path.substringAfterLast('/')
        val noteId = linkResolver.noteIdFor(path) ?: return fileName
        // Without a known title, the file name minus its last extension is used, e.g.
        // "notes/Plan.md" gives "Plan".
        val title = noteTitlesById[noteId] ?: fileName.substringBeforeLast('.')
        // For example, "#Intro" yields "Title › Intro", while "#^abc1" and a bare "#" yield just
        // the title.
        val heading = subpath
            ?.removePrefix("#")
            ?.trim()
            ?.takeIf { it.isNotEmpty() && it.first() != BLOCK_REFERENCE_MARKER }
        return if (heading == null) title else title + SUBPATH_SEPARATOR + heading
    }

    /**
     * Shifts all nodes so the top-left-most one sits [CONTENT_MARGIN] from the origin; negative
     * obsidian coordinates thus never end up at negative canvas coordinates.
     */
    private fun List<CanvasNodeEntity>.shiftedIntoView(): List<CanvasNodeEntity> {
        if (isEmpty()) return this
        // For example, a smallest x of -500 gives a shift of 540, which moves that node to 40 and
        // every other node by the same amount.
        val shiftX = CONTENT_MARGIN - minOf { it.x }
        val shiftY = CONTENT_MARGIN - minOf { it.y }
        return map { it.copy(x = it.x + shiftX, y = it.y + shiftY) }
    }

    private fun edgeBetween(
        fromNode: CanvasNodeEntity,
        toNode: CanvasNodeEntity,
        edge: ObsidianCanvasEdge,
        now: Long,
        newId: () -> String,
    ): CanvasEdgeEntity {
        val (guessedFrom, guessedTo) = facingSides(fromNode, toNode)
        val fromSide = sideNamed(edge.fromSide) ?: guessedFrom
        val toSide = sideNamed(edge.toSide) ?: guessedTo
        // Missing ends default to fromEnd "none" / toEnd "arrow".
        val arrow = edge.fromEnd ?: NO_END
        // Flip only for an arrow at the from-end with no arrow at the to-end. A missing toEnd
        // counts as an arrow, and arrows at both ends keep the original direction.
        return if (arrow == ARROW_END && (edge.toEnd ?: ARROW_END) != ARROW_END) {
            // Arrow at the from-end only: flip the edge so the arrow keeps its direction.
            CanvasEdgeEntity(
                newId(),
                "",
                toNode.nodeId,
                toSide,
                fromNode.nodeId,
                fromSide,
                now,
                now,
                label = cleanedEdgeLabel(edge.label),
            )
        } else {
            CanvasEdgeEntity(
                newId(),
                "",
                fromNode.nodeId,
                fromSide,
                toNode.nodeId,
                toSide,
                now,
                now,
                label = cleanedEdgeLabel(edge.label),
            )
        }
    }

    /**
     * Guesses facing sides along the dominant axis between the node centers.
     */
    private fun facingSides(from: CanvasNodeEntity, to: CanvasNodeEntity): Pair<CanvasSide, CanvasSide> {
        val dx = (to.x + to.width / 2f) - (from.x + from.width / 2f)
        val dy = (to.y + to.height / 2f) - (from.y + from.height / 2f)
        return when {
            // Ties between |dx| and |dy| pick the horizontal sides. Coincident centers (dx = dy =
            // 0) give RIGHT to LEFT.
            abs(dx) >= abs(dy) && dx >= 0f -> CanvasSide.RIGHT to CanvasSide.LEFT
            abs(dx) >= abs(dy) -> CanvasSide.LEFT to CanvasSide.RIGHT
            dy >= 0f -> CanvasSide.BOTTOM to CanvasSide.TOP
            else -> CanvasSide.TOP to CanvasSide.BOTTOM
        }
    }

    /**
     * Matching ignores case and surrounding spaces. A null or unrecognised name yields null, so
     * the caller falls back to the guessed side.
     */
    private fun sideNamed(name: String?): CanvasSide? =
        CanvasSide.entries.firstOrNull { it.name.equals(name?.trim(), ignoreCase = true) }
}
