/*
 * Orders edges by createdAt, earliest first, so sorting a list gives creation order.
 */
package com.fendato.presentation.shared.canvas

import com.fendato.data.local.room.entity.CanvasEdgeEntity

class RestoreStatesEdgeComparator<T> : Comparator<CanvasEdgeEntity> {
    override fun compare(a: CanvasEdgeEntity, b: CanvasEdgeEntity): Int =
        compareValues(a.createdAt, b.createdAt)
}
