package com.fendato.domain.importer.canvas

import kotlinx.serialization.Serializable

/**
 * One edge (connector) between two nodes in an Obsidian canvas.
 *
 * [fromSide] / [toSide] optionally name which side of each node the edge attaches to.
 */
@Serializable
internal class ObsidianCanvasEdge(
    val fromNode: String,
    val toNode: String,
    val fromSide: String? = null,
    val toSide: String? = null,
    val fromEnd: String? = null,
    val toEnd: String? = null,
    val label: String? = null,
)
