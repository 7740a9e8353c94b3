/*
 * Orders categories ascending by createdAt using compareValues, so earlier-created categories come
 * first.
 */
package com.fendato.domain.repository

import com.fendato.data.local.room.entity.CategoryEntity

private class CategoryCreatedAtComparator : Comparator<CategoryEntity> {
    override fun compare(a: CategoryEntity, b: CategoryEntity) =
        compareValues(a.createdAt, b.createdAt)
}
