/*
 * Orders nodes by createdAt, earliest first, so sorting a list gives creation order.
 */
package com.fendato.presentation.shared.canvas

import com.fendato.data.local.room.entity.CanvasNodeEntity

class RestoreStatesNodeComparator<T> : Comparator<CanvasNodeEntity> {
    override fun compare(a: CanvasNodeEntity, b: CanvasNodeEntity): Int =
        compareValues(a.createdAt, b.createdAt)
}
