/*
 * Pairs the caller's hidden keys with the distinct ids of the categories given at construction in
 * a CalendarCategoryVisibility.
 */
package com.fendato.presentation.calendar

import com.fendato.data.local.room.entity.CategoryEntity

internal class CategoryVisibilityLambda(private val categoryEntities: List<CategoryEntity>) {
    suspend operator fun invoke(hiddenKeys: Set<String>): CalendarCategoryVisibility {
        // toSet drops duplicate ids, and an empty category list gives an empty set.
        val monthEventCategoryIds = categoryEntities
                .map { category -> category.categoryId }.toSet()

        return CalendarCategoryVisibility(hiddenKeys, monthEventCategoryIds)
    }
}
