/*
 * Holds one canvas node's decoded fields: required id, type, position and size, plus optional
 * content fields.
 */
package com.fendato.domain.importer.canvas

import kotlinx.serialization.Serializable

@Serializable
internal class ObsidianCanvasNode(
    val id: String,
    val type: String,
    val x: Double,
    val y: Double,
    val width: Double,
    val height: Double,
    val color: String? = null,
    val text: String? = null,
    val file: String? = null,
    val subpath: String? = null,
    val url: String? = null,
    val label: String? = null
)
