/*
 * Builds visibility keys: one fixed key, plus a "space_"-prefixed key per space id.
 */
package com.fendato.presentation.calendar

const val NO_CATEGORY_VISIBILITY_KEY: String = "no_category_account"

fun spaceVisibilityKeyFor(spaceId: String): String = "space_$spaceId"
