package com.fendato.domain.people

import com.fendato.data.local.room.entity.CategoryEntity
import com.fendato.domain.model.PersonDetailKind

/** The deterministic id of the built-in Birthdays [com.fendato.domain.model.Category]. */
const val BIRTHDAYS_CATEGORY_ID = "birthdays"

/** The default display name of the built-in Birthdays [com.fendato.domain.model.Category]. */
const val BIRTHDAYS_CATEGORY_DEFAULT_NAME = "Birthdays"

private const val BIRTHDAYS_CATEGORY_DEFAULT_COLOR_HEX = "#FFC6FF"

/**
 * Pure decision for [BirthdaysCategoryKeeper]: what row it should write for the Birthdays
 * [com.fendato.domain.model.Category], given the row it finds there now.
 *
 *  - no row yet: a fresh Birthdays row;
 *  - a soft-deleted row: a copy of it, restored and stamped with [nowMillis];
 *  - a live row: null, nothing is written. Since [BirthdaysCategoryKeeper] observes this table,
 *    skipping that write keeps it from reacting to its own writes over and over.
 */
fun birthdaysCategoryRowToSave(
    existingRow: CategoryEntity?,
    nowMillis: Long,
): CategoryEntity? {
    // Example: no row and nowMillis 1000 give a new row with createdAt 1000 and updatedAt 0.
    return if (existingRow == null) {
        CategoryEntity(
            categoryId = BIRTHDAYS_CATEGORY_ID,
            name = BIRTHDAYS_CATEGORY_DEFAULT_NAME,
            colorHex = BIRTHDAYS_CATEGORY_DEFAULT_COLOR_HEX,
            createdAt = nowMillis,
            updatedAt = 0L,
            isDeleted = false,
            spaceId = "account",
        )
    } else if (existingRow.isDeleted) {
        // Restoring keeps the row's existing name, colour and createdAt; only the delete flag and
        // updatedAt change.
        existingRow.copy(updatedAt = nowMillis, isDeleted = false)
    } else {
        null
    }
}

/** True when any of this person's birthday details holds a usable date (see [readPersonBirthday]). */
fun PersonWithDetails.hasBirthday(): Boolean {
    // A birthday detail that readPersonBirthday can't read doesn't count, so someone with only
    // such details has no birthday here.
    return details.any { detail ->
        detail.kind == PersonDetailKind.BIRTHDAY && readPersonBirthday(detail.value) != null
    }
}
