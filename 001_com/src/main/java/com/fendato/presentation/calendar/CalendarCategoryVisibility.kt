package com.fendato.presentation.calendar

import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.data.local.room.entity.TaskSource

/**
 * Pure predicates over the calendar's category-visibility state.
 *
 * [hiddenVisibilityKeys] holds keys toggled off; presence in the set means hidden.
 * [existingCategoryIds] is every category id that still exists (visible or not) — an
 * event whose category is missing falls back to the unassigned key.
 */
internal data class CalendarCategoryVisibility(
    val hiddenVisibilityKeys: Set<String>,
    val existingCategoryIds: Set<String>
) {
    /**
     * Hidden when its category key, or for note tasks its space key, is toggled off.
     */
    fun isEventShown(task: CalendarTaskEntity): Boolean =
        categoryVisibilityKeyFor(task.categoryId) !in hiddenVisibilityKeys &&
            !isHiddenBySpace(task)

    /** True when birthdays should be shown. */
    val areBirthdaysShown: Boolean get() = "birthdays" !in hiddenVisibilityKeys

    /**
     * Space visibility applies only to NOTE-sourced tasks.
     */
    private fun isHiddenBySpace(task: CalendarTaskEntity): Boolean =
        task.sourceType == TaskSource.NOTE &&
            spaceVisibilityKeyFor(task.spaceId) in hiddenVisibilityKeys

    private fun categoryVisibilityKeyFor(categoryId: String?): String = when {
        // Null or deleted category ids share the unassigned key, toggling together.
        categoryId != null && categoryId in existingCategoryIds -> categoryId
        else -> "no_category_account"
    }
}
