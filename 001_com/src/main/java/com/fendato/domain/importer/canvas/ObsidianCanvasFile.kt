package com.fendato.domain.importer.canvas

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Obsidian's Canvas (`.canvas`) JSON format.
 *
 * A `.canvas` file is a single JSON document: {"nodes": [...], "edges": [...]}. Nodes and edges
 * are kept as raw JSON elements; both lists default to empty when missing.
 */
@Serializable
internal class ObsidianCanvasFile(
    val nodes: List<JsonElement> = emptyList(),
    val edges: List<JsonElement> = emptyList(),
)
