package com.fendato.presentation.shared.canvas

import com.fendato.data.local.room.entity.CanvasSide

/** A connector dot: the side of a node that an edge can start or end at. */
data class CanvasHandle(val nodeId: String, val side: CanvasSide)
