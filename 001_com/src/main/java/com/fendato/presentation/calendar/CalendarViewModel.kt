package com.fendato.presentation.calendar

import com.fendato.data.local.room.entity.CategoryEntity

fun CategoryEntity.toCalendarCategory(): CalendarCategory {
    return CalendarCategory(categoryId, name, colorHex)
}

fun normalizeEventUrl(raw: String): String =
    if (raw.contains("://")) raw else "https://$raw"
