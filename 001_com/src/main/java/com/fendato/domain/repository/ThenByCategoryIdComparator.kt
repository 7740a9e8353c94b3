/*
 * Wraps another category comparator and breaks only its ties by categoryId, so categories the
 * previous order counts as equal still get a fixed order.
 */
package com.fendato.domain.repository

import com.fendato.data.local.room.entity.CategoryEntity

private class ThenByCategoryIdComparator(
    private val previous: Comparator<CategoryEntity>,
) : Comparator<CategoryEntity> {
    override fun compare(a: CategoryEntity, b: CategoryEntity): Int {
        val compare = previous.compare(a, b)
        return if (compare != 0) compare else compareValues(a.categoryId, b.categoryId)
    }
}
