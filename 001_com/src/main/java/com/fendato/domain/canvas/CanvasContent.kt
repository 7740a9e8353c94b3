package com.fendato.domain.canvas

import com.fendato.data.local.room.entity.CanvasEdgeEntity
import com.fendato.data.local.room.entity.CanvasNodeEntity
import com.fendato.data.local.room.entity.CanvasNodeType
import com.fendato.data.local.room.entity.CanvasStrokeEntity
import kotlinx.serialization.Serializable

/** Everything on one canvas: its cards, the connectors between them and the ink strokes. */
@Serializable
data class CanvasContent(
    val nodes: List<CanvasNodeEntity> = emptyList(),
    val edges: List<CanvasEdgeEntity> = emptyList(),
    val strokes: List<CanvasStrokeEntity> = emptyList(),
) {
    /** The same content without the soft-deleted items. */
    fun liveOnly(): CanvasContent = CanvasContent(
        nodes.filter { !it.isDeleted },
        edges.filter { !it.isDeleted },
        strokes.filter { !it.isDeleted },
    )
}

/** Matches runs of whitespace, collapsed to a single space in labels. */
private val whitespaceRun = Regex("\\s+")

/**
 * The user-typed edge label with whitespace runs collapsed and trimmed, or null when it's blank.
 */
fun cleanedEdgeLabel(typedText: String?): String? {
    // Null stays null. Collapsing runs before trimming means leading and trailing runs become
    // single spaces that trim then drops, so "  a \n b  " becomes "a b".
    val collapsed = typedText?.replace(whitespaceRun, " ")?.trim()
    // Whitespace-only text ends up empty here and yields null, so a blank label is never returned.
    return collapsed?.takeIf { it.isNotEmpty() }
}

/** Whether the node is a group container. */
val CanvasNodeEntity.isGroup: Boolean get() = type == CanvasNodeType.GROUP

/** Whether the node is a free-floating text label. */
val CanvasNodeEntity.isFreeText: Boolean get() = type == CanvasNodeType.FREE_TEXT

/** Whether the node is an image attachment. */
val CanvasNodeEntity.isImage: Boolean get() = type == CanvasNodeType.IMAGE

/**
 * The distinct attachment file names (no folder) referenced by the image paths of non-deleted nodes.
 */
fun CanvasContent.liveImageFileNames(): Set<String> =
    nodes
        .filter { !it.isDeleted }
        .mapNotNull { it.imagePath?.substringAfterLast("/") }
        .filter { it.isNotBlank() }
        .toSet()

/**
 * Whether this node is fully contained within [group]'s bounds.
 */
fun CanvasNodeEntity.isInside(group: CanvasNodeEntity): Boolean =
    x >= group.x && y >= group.y &&
        x + width <= group.x + group.width &&
        y + height <= group.y + group.height

/**
 * The nodes fully contained in [group], excluding the group itself.
 */
fun CanvasContent.membersOf(group: CanvasNodeEntity): List<CanvasNodeEntity> =
    nodes.filter { it.nodeId != group.nodeId && it.isInside(group) }
