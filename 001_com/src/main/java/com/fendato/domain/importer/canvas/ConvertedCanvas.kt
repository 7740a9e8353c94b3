package com.fendato.domain.importer.canvas

import com.fendato.domain.canvas.CanvasContent

/**
 * A converted canvas together with the images its image nodes point at. The image bytes are not
 * part of the content; [pendingImages] pairs each image node with the attachment path to load.
 */
data class ConvertedCanvas(
    val content: CanvasContent,
    val pendingImages: List<PendingCanvasImage>,
)
