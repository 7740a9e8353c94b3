/*
 * Represents the canvas selection as nothing, a set of node IDs, or a single edge.
 */
package com.fendato.presentation.shared.canvas

internal sealed interface CanvasSelection {
    data object None : CanvasSelection
    data class Nodes(val nodeIds: Set<String>) : CanvasSelection
    data class Edge(val edgeId: String) : CanvasSelection
}
