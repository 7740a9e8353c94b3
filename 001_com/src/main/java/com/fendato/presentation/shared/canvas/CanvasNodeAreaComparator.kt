package com.fendato.presentation.shared.canvas

import com.fendato.data.local.room.entity.CanvasNodeEntity

/**
 * Orders nodes from the largest area to the smallest.
 */
internal class CanvasNodeAreaComparator : Comparator<CanvasNodeEntity> {
    /**
     * b is compared against a, which gives descending order. Equal areas return 0.
     */
    override fun compare(a: CanvasNodeEntity, b: CanvasNodeEntity): Int = (b.width * b.height).compareTo(a.width * a.height)
}
