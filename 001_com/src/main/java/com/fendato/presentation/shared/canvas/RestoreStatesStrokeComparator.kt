/*
 * Orders strokes by createdAt, earliest first, so sorting a list gives creation order.
 */
package com.fendato.presentation.shared.canvas

import com.fendato.data.local.room.entity.CanvasStrokeEntity

class RestoreStatesStrokeComparator<T> : Comparator<CanvasStrokeEntity> {
    override fun compare(a: CanvasStrokeEntity, b: CanvasStrokeEntity): Int =
        compareValues(a.createdAt, b.createdAt)
}
