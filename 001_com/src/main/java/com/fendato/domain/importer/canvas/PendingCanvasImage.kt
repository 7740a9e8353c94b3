/*
 * Pairs a canvas node id with an image's relative path.
 */
package com.fendato.domain.importer.canvas

data class PendingCanvasImage(
    val nodeId: String,
    val relativePath: String
)
